// Stand-in for DanmakuFlameMaster (the bullet-comment view, kept under com.ui.widget.player.danmaku; not served here): the view's settings.
package com.ui.widget.player.danmaku.danmaku.model.android

class DanmakuContext private constructor() {
    @JvmField
    val mDanmakuFactory = DanmakuFactory()
    var style = 0
        private set
    var strokeWidth = 0f
        private set
    var isDuplicateMergingEnabled = true
        private set
    var scrollSpeedFactor = 1f
        private set
    var scaleTextSize = 1f
        private set
    /** Most lines per comment type; a type without an entry has no limit. */
    var maximumLines: Map<Int, Int> = emptyMap()
        private set
    /** Per type, whether comments keep off the lines still in use. */
    var preventOverlapping: Map<Int, Boolean> = emptyMap()
        private set
    /** Space between lines, in px. */
    var danmakuMargin = 0
        private set

    fun setDanmakuStyle(style: Int, strokeWidth: Float): DanmakuContext {
        this.style = style
        this.strokeWidth = strokeWidth
        return this
    }

    fun setDuplicateMergingEnabled(enabled: Boolean): DanmakuContext {
        isDuplicateMergingEnabled = enabled
        return this
    }

    fun setScrollSpeedFactor(factor: Float): DanmakuContext {
        scrollSpeedFactor = factor
        return this
    }

    fun setScaleTextSize(scale: Float): DanmakuContext {
        scaleTextSize = scale
        return this
    }

    fun setMaximumLines(maxLines: Map<Int, Int>): DanmakuContext {
        maximumLines = maxLines
        return this
    }

    fun preventOverlapping(enabled: Map<Int, Boolean>): DanmakuContext {
        preventOverlapping = enabled
        return this
    }

    fun setDanmakuMargin(margin: Int): DanmakuContext {
        danmakuMargin = margin
        return this
    }

    companion object {
        @JvmStatic
        fun create() = DanmakuContext()
    }
}
