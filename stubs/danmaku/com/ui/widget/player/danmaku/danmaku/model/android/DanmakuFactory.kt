// Stand-in for DanmakuFlameMaster (the bullet-comment view, kept under com.ui.widget.player.danmaku; not served here): makes bullet comments of the known types.
package com.ui.widget.player.danmaku.danmaku.model.android

import com.ui.widget.player.danmaku.danmaku.model.BaseDanmaku

class DanmakuFactory {
    /** Null for a type the view cannot show. */
    fun createDanmaku(type: Int, context: DanmakuContext): BaseDanmaku? {
        return when (type) {
            // This stub makes only these two types. DanmakuFlameMaster also builds left-to-right,
            // bottom and special comments.
            BaseDanmaku.TYPE_SCROLL_RL, BaseDanmaku.TYPE_FIX_TOP -> BaseDanmaku(type)
            else -> null
        }
    }
}
