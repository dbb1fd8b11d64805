// Stand-in for DanmakuFlameMaster (the bullet-comment view, kept under com.ui.widget.player.danmaku; not served here): a view that shows bullet comments.
package com.ui.widget.player.danmaku.controller

import com.ui.widget.player.danmaku.danmaku.model.IDanmakus

interface IDanmakuView {
    interface OnDanmakuClickListener {
        fun onDanmakuClick(danmakus: IDanmakus?): Boolean

        fun onDanmakuLongClick(danmakus: IDanmakus?): Boolean

        fun onViewClick(view: IDanmakuView?): Boolean
    }
}
