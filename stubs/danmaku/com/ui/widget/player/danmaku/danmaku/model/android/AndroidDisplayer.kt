// Stand-in for DanmakuFlameMaster (the bullet-comment view, kept under com.ui.widget.player.danmaku; not served here): the screen the view draws on.
package com.ui.widget.player.danmaku.danmaku.model.android

import com.ui.widget.player.danmaku.danmaku.model.IDisplayer

class AndroidDisplayer(override val density: Float) : IDisplayer
