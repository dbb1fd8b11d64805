// Stand-in for DanmakuFlameMaster (the bullet-comment view, kept under com.ui.widget.player.danmaku; not served here): reads the comments a view starts with.
package com.ui.widget.player.danmaku.danmaku.parser

import com.ui.widget.player.danmaku.danmaku.model.IDanmakus
import com.ui.widget.player.danmaku.danmaku.model.IDisplayer

abstract class BaseDanmakuParser {
    /** Set by the view when it prepares. */
    lateinit var displayer: IDisplayer

    abstract fun parse(): IDanmakus
}
