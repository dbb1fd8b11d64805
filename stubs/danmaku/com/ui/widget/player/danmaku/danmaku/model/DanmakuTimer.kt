// Stand-in for DanmakuFlameMaster (the bullet-comment view, kept under com.ui.widget.player.danmaku; not served here): the view's clock.
package com.ui.widget.player.danmaku.danmaku.model

class DanmakuTimer {
    var currMillisecond = 0L
}
