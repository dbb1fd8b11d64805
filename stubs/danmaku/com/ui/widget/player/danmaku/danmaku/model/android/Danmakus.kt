// Stand-in for DanmakuFlameMaster (the bullet-comment view, kept under com.ui.widget.player.danmaku; not served here): a list of bullet comments.
package com.ui.widget.player.danmaku.danmaku.model.android

import com.ui.widget.player.danmaku.danmaku.model.BaseDanmaku
import com.ui.widget.player.danmaku.danmaku.model.IDanmakus

class Danmakus : IDanmakus {
    /**
     * This stub keeps the comments in an unsorted list, where DanmakuFlameMaster's default
     * Danmakus keeps them ordered by time.
     */
    val items = ArrayList<BaseDanmaku>()

    override fun addItem(item: BaseDanmaku) = items.add(item)

    override fun size() = items.size
}
