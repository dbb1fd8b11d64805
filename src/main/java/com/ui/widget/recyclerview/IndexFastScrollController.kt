/*
 * Acts as both an ItemDecoration and an OnItemTouchListener on the same RecyclerView, and attach
 * registers both. Each onDrawOver recomputes the bar rectangle, line height and section count from
 * the adapter's current sections and the style fields. The touch methods read those same values,
 * so touches map against the bar as last drawn. Style setters return this for chaining and
 * invalidate, so the next draw uses the new values.
 */
package com.ui.widget.recyclerview

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.view.MotionEvent
import android.widget.SectionIndexer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A letter bar drawn at the right edge of the list, one entry per section of the adapter (which
 * must be a SectionIndexer); touching or dragging on an entry scrolls its section to the top.
 */
class IndexFastScrollController internal constructor(private val recyclerView: RecyclerView) :
    RecyclerView.ItemDecoration(), RecyclerView.OnItemTouchListener {

    /**
     * Density converts the dp margin to pixels, scaledDensity the sp text size.
     */
    private val mDensity = recyclerView.resources.displayMetrics.density
    private val mScaledDensity = recyclerView.resources.displayMetrics.scaledDensity
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mBarRect = RectF()
    private var mBarColor = Color.LTGRAY
    private var mTextColor = Color.DKGRAY
    private var mTypeface: Typeface = Typeface.DEFAULT
    private var mMarginDp = 0f
    private var mTextSizeSp = 12
    /**
     * mLineHeight and mSectionCount are written by each draw and read by touch handling. Before
     * the first draw the bar rect is empty, so no touch is claimed.
     */
    private var mLineHeight = 0f
    private var mSectionCount = 0

    internal fun attach() {
        recyclerView.addItemDecoration(this)
        recyclerView.addOnItemTouchListener(this)
    }

    fun setIndexBarColor(color: Int) = apply { mBarColor = color; recyclerView.invalidate() }

    fun setIndexBarTextColor(color: Int) = apply { mTextColor = color; recyclerView.invalidate() }

    fun setTypeface(typeface: Typeface) = apply { mTypeface = typeface; recyclerView.invalidate() }

    /** margin: dp between the bar and the list's edges. */
    fun setIndexbarMargin(margin: Float) = apply { mMarginDp = margin; recyclerView.invalidate() }

    /** size: sp. */
    fun setIndexTextSize(size: Int) = apply { mTextSizeSp = size; recyclerView.invalidate() }

    fun addItemDecoration(decoration: RecyclerView.ItemDecoration) = apply { recyclerView.addItemDecoration(decoration) }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val sections = (parent.adapter as? SectionIndexer)?.sections
        mSectionCount = sections?.size ?: 0
        // With no SectionIndexer or no sections the rect is emptied, so onInterceptTouchEvent
        // claims nothing.
        if (sections == null || mSectionCount == 0) {
            mBarRect.setEmpty()
            return
        }
        // Example: 12sp at scaledDensity 2 gives a 24px text size, a 36px line height and a 48px
        // bar width. Ten sections make a 360px bar, centred vertically but never closer to the top
        // than the margin.
        val textSize = mTextSizeSp * mScaledDensity
        val margin = mMarginDp * mDensity
        mLineHeight = textSize * 1.5f
        val barWidth = textSize * 2
        val barHeight = mLineHeight * mSectionCount
        val top = ((parent.height - barHeight) / 2).coerceAtLeast(margin)
        mBarRect.set(parent.width - margin - barWidth, top, parent.width - margin, top + barHeight)
        mPaint.color = mBarColor
        // A corner radius of half the width fully rounds the short ends.
        c.drawRoundRect(mBarRect, barWidth / 2, barWidth / 2, mPaint)
        mPaint.color = mTextColor
        mPaint.textSize = textSize
        mPaint.typeface = mTypeface
        mPaint.textAlign = Paint.Align.CENTER
        // Centres each text line within its line height; ascent is negative, so subtracting it
        // moves the baseline down.
        val baseline = (mLineHeight - mPaint.descent() - mPaint.ascent()) / 2
        sections.forEachIndexed { i, section ->
            c.drawText(section.toString(), mBarRect.centerX(), mBarRect.top + i * mLineHeight + baseline, mPaint)
        }
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Only a press that starts inside the bar is claimed. Returning true sends the rest of the
        // gesture to onTouchEvent instead of the list's own scrolling.
        if (e.actionMasked == MotionEvent.ACTION_DOWN && mBarRect.contains(e.x, e.y)) {
            scrollToSectionAt(rv, e.y)
            return true
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        // Drags keep choosing the section under the finger even outside the bar, because the index
        // is clamped.
        if (e.actionMasked == MotionEvent.ACTION_MOVE) scrollToSectionAt(rv, e.y)
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    private fun scrollToSectionAt(rv: RecyclerView, y: Float) {
        val indexer = rv.adapter as? SectionIndexer ?: return
        if (mSectionCount == 0) return
        // Example: with a 36px line height and the bar top at 100, y=190 gives 2.5, which
        // truncates to section 2. A y above the bar gives a negative index, which is clamped to 0.
        val section = ((y - mBarRect.top) / mLineHeight).toInt().coerceIn(0, mSectionCount - 1)
        val position = indexer.getPositionForSection(section)
        val layoutManager = rv.layoutManager
        // An offset of 0 puts the section's first row at the top; plain scrollToPosition only
        // brings it into view.
        if (layoutManager is LinearLayoutManager) {
            layoutManager.scrollToPositionWithOffset(position, 0)
        } else {
            rv.scrollToPosition(position)
        }
    }
}
