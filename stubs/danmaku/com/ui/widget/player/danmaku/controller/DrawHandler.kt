// Stand-in for DanmakuFlameMaster (the bullet-comment view, kept under com.ui.widget.player.danmaku; not served here): the view's drawing callbacks.
package com.ui.widget.player.danmaku.controller

import com.ui.widget.player.danmaku.danmaku.model.BaseDanmaku
import com.ui.widget.player.danmaku.danmaku.model.DanmakuTimer

class DrawHandler {
    interface Callback {
        fun prepared()

        fun updateTimer(timer: DanmakuTimer)

        fun danmakuShown(danmaku: BaseDanmaku)

        fun drawingFinished()
    }
}
