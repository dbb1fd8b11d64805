// Stand-in for DanmakuFlameMaster (the bullet-comment view, kept under com.ui.widget.player.danmaku; not served here): one bullet comment.
package com.ui.widget.player.danmaku.danmaku.model

class BaseDanmaku(val type: Int) {
    var text: CharSequence? = null
    var padding = 0
    var priority: Byte = 0
    var isLive = false
    /** When it shows, in ms of the view's clock. */
    var time = 0L
    var textSize = 0f
    var textColor = 0
    var textShadowColor = 0
    var borderColor = 0

    companion object {
        /** Scrolls from right to left. */
        const val TYPE_SCROLL_RL = 1
        /** Stays at the top, centred. */
        const val TYPE_FIX_TOP = 5
    }
}
