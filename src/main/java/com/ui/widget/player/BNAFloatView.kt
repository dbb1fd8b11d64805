/*
 * A RelativeLayout overlay with an image and a progress bar that hides itself after being shown.
 * Each show() makes it visible and reschedules one hide 1000 ms later. The inflated layout and its
 * child views are created lazily, on first access.
 */
package com.ui.widget.player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.library.R

/**
 * 浮动提示视图，显示后在指定时间后自动隐藏
 */
class BNAFloatView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Because a root is passed, inflate attaches the layout to this view and returns this view
     * itself.
     */
    private val mLayout: View by lazy { LayoutInflater.from(context).inflate(R.layout.layout_floatview, this) }

    private val mImageView: ImageView by lazy { mLayout.findViewById(R.id.iv_center) }
    private val mProgressbar: ProgressBar by lazy { mLayout.findViewById(R.id.pb) }

    /**
     * Being lazy, this is a single Runnable instance, so removeCallbacks matches the one posted
     * earlier.
     */
    private val mHideRunnable: Runnable by lazy { Runnable { visibility = View.GONE } }
    private val mHideDuration = 1000L

    fun show() {
        visibility = View.VISIBLE
        // Cancelling before reposting restarts the timer. For example, calls at 0 ms and 600 ms
        // keep the view visible until 1600 ms.
        removeCallbacks(mHideRunnable)
        postDelayed(mHideRunnable, mHideDuration)
    }

    fun setProgress(value: Int) {
        //设置进度条为当前进度
        mProgressbar.progress = value
    }

    /**
     * 设置图片
     */
    fun setImageResource(resId: Int) {
        mImageView.setImageResource(resId)
    }
}
