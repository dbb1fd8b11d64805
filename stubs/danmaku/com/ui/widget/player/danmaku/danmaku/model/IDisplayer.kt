// Stand-in for DanmakuFlameMaster (the bullet-comment view, kept under com.ui.widget.player.danmaku; not served here): what the comments are drawn on.
package com.ui.widget.player.danmaku.danmaku.model

interface IDisplayer {
    val density: Float

    companion object {
        /** Text with an outline. */
        const val DANMAKU_STYLE_STROKEN = 2
    }
}
