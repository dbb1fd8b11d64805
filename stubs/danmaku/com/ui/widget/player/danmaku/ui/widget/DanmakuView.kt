// Stand-in for DanmakuFlameMaster (the bullet-comment view, kept under com.ui.widget.player.danmaku; not served here): a plain View that keeps the comments added and draws those due on its own clock as text, scrolling right to left or fixed at the top.
package com.ui.widget.player.danmaku.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.ui.widget.player.danmaku.controller.DrawHandler
import com.ui.widget.player.danmaku.controller.IDanmakuView
import com.ui.widget.player.danmaku.danmaku.model.BaseDanmaku
import com.ui.widget.player.danmaku.danmaku.model.DanmakuTimer
import com.ui.widget.player.danmaku.danmaku.model.IDisplayer
import com.ui.widget.player.danmaku.danmaku.model.android.AndroidDisplayer
import com.ui.widget.player.danmaku.danmaku.model.android.DanmakuContext
import com.ui.widget.player.danmaku.danmaku.model.android.Danmakus
import com.ui.widget.player.danmaku.danmaku.parser.BaseDanmakuParser

class DanmakuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs), IDanmakuView {

    private class Shown(val danmaku: BaseDanmaku, val line: Int, val width: Float) {
        var left = 0f
    }

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mTimer = DanmakuTimer()
    private val mPending = ArrayList<BaseDanmaku>()
    private val mShowing = ArrayList<Shown>()
    private var mCallback: DrawHandler.Callback? = null
    private var mClickListener: IDanmakuView.OnDanmakuClickListener? = null
    private var mStarted = false
    private var mVisible = true
    /** Clock time when last paused or started, and the uptime it runs on from while not paused. */
    private var mBaseTime = 0L
    private var mRunningSince = 0L

    var config: DanmakuContext? = null
        private set
    var isPrepared = false
        private set
    var isPaused = false
        private set

    /** Time on the comments' clock in ms: it runs from start() and stands still while paused. */
    val currentTime: Long
        get() = if (mStarted && !isPaused) mBaseTime + SystemClock.uptimeMillis() - mRunningSince else mBaseTime

    fun setCallback(callback: DrawHandler.Callback) {
        mCallback = callback
    }

    fun setOnDanmakuClickListener(listener: IDanmakuView.OnDanmakuClickListener) {
        mClickListener = listener
    }

    /** Takes the parser's comments and reports prepared() on the next loop. */
    fun prepare(parser: BaseDanmakuParser, context: DanmakuContext) {
        config = context
        // In this stub, comments are kept only when parse() returns a Danmakus, and any other
        // IDanmakus is dropped; DanmakuFlameMaster loads whatever set the parser returns.
        parser.displayer = AndroidDisplayer(resources.displayMetrics.density)
        (parser.parse() as? Danmakus)?.let { mPending.addAll(it.items) }
        post {
            isPrepared = true
            mCallback?.prepared()
        }
    }

    /** Drawn straight onto the canvas, so there is no cache to switch. */
    fun enableDanmakuDrawingCache(enable: Boolean) {
    }

    fun start() {
        mStarted = true
        isPaused = false
        mBaseTime = 0
        mRunningSince = SystemClock.uptimeMillis()
        invalidate()
    }

    fun pause() {
        mBaseTime = currentTime
        isPaused = true
    }

    fun resume() {
        mRunningSince = SystemClock.uptimeMillis()
        isPaused = false
        invalidate()
    }

    /** Hidden comments keep their time; they show again where they would be by then. */
    fun hide() {
        mVisible = false
        invalidate()
    }

    fun show() {
        mVisible = true
        invalidate()
    }

    fun clear() {
        mPending.clear()
        mShowing.clear()
        invalidate()
    }

    fun release() {
        clear()
        mStarted = false
        isPrepared = false
        mCallback = null
    }

    fun addDanmaku(danmaku: BaseDanmaku) {
        mPending.add(danmaku)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!mStarted) return
        val ctx = config ?: return
        val now = currentTime
        mTimer.currMillisecond = now
        mCallback?.updateTimer(mTimer)
        val duration = (DURATION / ctx.scrollSpeedFactor).toLong()
        mPending.filter { it.time <= now }.forEach { danmaku ->
            mPending.remove(danmaku)
            val text = danmaku.text?.toString() ?: ""
            if (!ctx.isDuplicateMergingEnabled || mShowing.none { it.danmaku.text?.toString() == text }) {
                place(danmaku, text, ctx)
            }
        }
        mShowing.removeAll { now - it.danmaku.time > duration }
        for (shown in mShowing) {
            val danmaku = shown.danmaku
            val progress = (now - danmaku.time).toFloat() / duration
            shown.left = if (danmaku.type == BaseDanmaku.TYPE_SCROLL_RL) width - progress * (width + shown.width) else (width - shown.width) / 2
            if (!mVisible) continue
            mPaint.textSize = danmaku.textSize * ctx.scaleTextSize
            val baseline = (shown.line + 1) * (lineHeight(ctx)) - mPaint.descent()
            if (ctx.style == IDisplayer.DANMAKU_STYLE_STROKEN && danmaku.textShadowColor != 0) {
                mPaint.style = Paint.Style.STROKE
                mPaint.strokeWidth = ctx.strokeWidth
                mPaint.color = danmaku.textShadowColor
                canvas.drawText(danmaku.text.toString(), shown.left + danmaku.padding, baseline, mPaint)
                mPaint.style = Paint.Style.FILL
            }
            mPaint.color = danmaku.textColor
            canvas.drawText(danmaku.text.toString(), shown.left + danmaku.padding, baseline, mPaint)
        }
        if (mShowing.isEmpty() && mPending.isEmpty()) {
            mCallback?.drawingFinished()
        } else if (!isPaused) {
            postInvalidateOnAnimation()
        }
    }

    /** Puts the comment on the first line whose last scrolling comment has fully come in. */
    private fun place(danmaku: BaseDanmaku, text: String, ctx: DanmakuContext) {
        mPaint.textSize = danmaku.textSize * ctx.scaleTextSize
        val textWidth = mPaint.measureText(text) + danmaku.padding * 2
        val lines = ctx.maximumLines[danmaku.type] ?: maxOf(1, (height / lineHeight(ctx)).toInt())
        val sameType = mShowing.filter { it.danmaku.type == danmaku.type }
        val free = (0 until lines).firstOrNull { line ->
            sameType.filter { it.line == line }.all { it.left + it.width < width }
        }
        val line = free ?: if (ctx.preventOverlapping[danmaku.type] == true) return else sameType.size % lines
        mShowing.add(Shown(danmaku, line, textWidth).apply { left = width.toFloat() })
        mCallback?.danmakuShown(danmaku)
    }

    private fun lineHeight(ctx: DanmakuContext) = mPaint.fontSpacing + ctx.danmakuMargin

    /** A tap reports the comments under it, or the view when there are none. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val listener = mClickListener ?: return false
        if (event.action != MotionEvent.ACTION_UP) return event.action == MotionEvent.ACTION_DOWN
        val ctx = config ?: return false
        val hits = Danmakus()
        mShowing.filter { event.x >= it.left && event.x <= it.left + it.width && (event.y / lineHeight(ctx)).toInt() == it.line }
            .forEach { hits.addItem(it.danmaku) }
        return if (hits.size() > 0) listener.onDanmakuClick(hits) else listener.onViewClick(this)
    }

    companion object {
        /** How long a comment stays on screen at speed factor 1, in ms. */
        private const val DURATION = 4000L
    }
}
