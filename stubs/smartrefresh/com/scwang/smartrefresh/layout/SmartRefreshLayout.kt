// Stand-in for SmartRefreshLayout 1.x (not served by the registries here): drag the content past its start to refresh, past its end to load more.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Wraps one content view. A drag along the axis (vertical here, horizontal in subclasses that say
 * so) that starts where no view of the content can scroll further moves the content with half the
 * finger's travel; released past the trigger distance it calls the refresh (pull from the start) or
 * load-more (pull from the end) listener, and the layout stays busy until finishRefresh() or
 * finishLoadMore(). Automatic loading at the end is not implemented (its only caller turns it off).
 */
open class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val mTriggerDistance = 60 * resources.displayMetrics.density
    private var mEnableRefresh = true
    private var mEnableLoadMore = false
    private var mDisableContentWhenRefresh = false
    private var mRefreshListener: OnRefreshListener? = null
    private var mLoadMoreListener: OnLoadMoreListener? = null
    private var mRefreshing = false
    private var mLoading = false

    /** 1: pulling from the start (refresh), -1: pulling from the end (load more), 0: not dragging. */
    private var mDragDirection = 0
    private var mDownMain = 0f
    private var mDownCross = 0f
    private var mOffset = 0f

    /** True when the refresh axis is horizontal. */
    protected open fun isHorizontal() = false

    /**
     * These setters return nothing, whereas the library's setters return the RefreshLayout so
     * calls can be chained; chained calls therefore don't compile against this stub.
     */
    fun setEnableRefresh(enabled: Boolean) {
        mEnableRefresh = enabled
    }

    fun setEnableLoadMore(enabled: Boolean) {
        mEnableLoadMore = enabled
    }

    fun setEnableAutoLoadMore(enabled: Boolean) {
    }

    /** While refreshing or loading, the content gets no touches. */
    fun setDisableContentWhenRefresh(disable: Boolean) {
        mDisableContentWhenRefresh = disable
    }

    fun setOnRefreshListener(listener: OnRefreshListener) {
        mRefreshListener = listener
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        mLoadMoreListener = listener
    }

    fun finishRefresh() {
        mRefreshing = false
    }

    fun finishLoadMore() {
        mLoading = false
    }

    private fun main(ev: MotionEvent) = if (isHorizontal()) ev.x else ev.y

    private fun cross(ev: MotionEvent) = if (isHorizontal()) ev.y else ev.x

    /** direction < 0: toward the start, > 0: toward the end. */
    private fun canScroll(view: View, direction: Int): Boolean {
        val scrolls = if (isHorizontal()) view.canScrollHorizontally(direction) else view.canScrollVertically(direction)
        if (scrolls) return true
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                if (canScroll(view.getChildAt(i), direction)) return true
            }
        }
        return false
    }

    private fun busy() = mRefreshing || mLoading

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (mDisableContentWhenRefresh && busy()) return true
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mDownMain = main(ev)
                mDownCross = cross(ev)
                mDragDirection = 0
            }
            MotionEvent.ACTION_MOVE -> {
                val content = getChildAt(0) ?: return false
                val d = main(ev) - mDownMain
                if (busy() || Math.abs(d) <= mTouchSlop || Math.abs(d) <= Math.abs(cross(ev) - mDownCross)) return false
                if (d > 0 && mEnableRefresh && !canScroll(content, -1)) {
                    mDragDirection = 1
                } else if (d < 0 && mEnableLoadMore && !canScroll(content, 1)) {
                    mDragDirection = -1
                }
                return mDragDirection != 0
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (mDisableContentWhenRefresh && busy()) return true
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> if (mDragDirection != 0) {
                val d = (main(ev) - mDownMain) / 2
                mOffset = if (mDragDirection > 0) d.coerceIn(0f, mTriggerDistance * 2) else d.coerceIn(-mTriggerDistance * 2, 0f)
                moveContent(mOffset)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (mDragDirection != 0) {
                val released = ev.actionMasked == MotionEvent.ACTION_UP && Math.abs(mOffset) >= mTriggerDistance
                val direction = mDragDirection
                mDragDirection = 0
                mOffset = 0f
                // The content springs back to rest as soon as the finger lifts, even when a
                // refresh or load starts. The library instead keeps its header or footer open
                // until finishRefresh() or finishLoadMore(), so here those two calls only clear
                // the busy flag.
                moveContent(0f)
                if (released && direction > 0) {
                    mRefreshing = true
                    mRefreshListener?.onRefresh(this)
                } else if (released) {
                    mLoading = true
                    mLoadMoreListener?.onLoadMore(this)
                }
            }
        }
        return true
    }

    private fun moveContent(offset: Float) {
        val content = getChildAt(0) ?: return
        if (isHorizontal()) content.translationX = offset else content.translationY = offset
    }
}
