// Stand-in for DanmakuFlameMaster (the bullet-comment view, kept under com.ui.widget.player.danmaku; not served here): a set of bullet comments.
package com.ui.widget.player.danmaku.danmaku.model

interface IDanmakus {
    fun addItem(item: BaseDanmaku): Boolean

    fun size(): Int
}
