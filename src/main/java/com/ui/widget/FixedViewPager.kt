/*
 * Lets a ViewPager's swipe paging be switched off and on at run time; the flag is read on every
 * touch event, so a change applies from the next event.
 */
package com.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be turned off ([setCanScroll]); pages still change through
 * setCurrentItem.
 */
class FixedViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var mCanScroll = true

    fun setCanScroll(canScroll: Boolean) {
        mCanScroll = canScroll
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning false without calling super keeps the pager from taking the gesture, so the
        // pages still receive their own touches.
        return mCanScroll && super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return mCanScroll && super.onTouchEvent(ev)
    }
}
