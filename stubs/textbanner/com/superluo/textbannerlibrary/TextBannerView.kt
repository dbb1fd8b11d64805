// Stand-in for TextBannerView (com.superluo:textbannerlibrary, not served by any registry here): one line of text at a time, turning every 3 s.
package com.superluo.textbannerlibrary

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Ignores XML attributes and swaps text without animation, unlike TextBannerView, which reads
 * interval, text style and animations from its attributes and animates each change.
 */
open class TextBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val mTextView = TextView(context)
    private var mDatas: List<String> = emptyList()
    private var mPosition = 0
    private var mListener: ITextBannerItemClickListener? = null
    private var mRunning = false

    private val mTurn = object : Runnable {
        override fun run() {
            if (mDatas.isEmpty()) return
            mPosition = (mPosition + 1) % mDatas.size
            mTextView.text = mDatas[mPosition]
            postDelayed(this, INTERVAL)
        }
    }

    init {
        mTextView.setSingleLine()
        mTextView.ellipsize = TextUtils.TruncateAt.END
        mTextView.gravity = Gravity.CENTER_VERTICAL
        addView(mTextView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setOnClickListener {
            if (mPosition < mDatas.size) mListener?.onItemClick(mDatas[mPosition], mPosition)
        }
    }

    fun setDatas(datas: List<String>) {
        mDatas = ArrayList(datas)
        mPosition = 0
        mTextView.text = mDatas.firstOrNull() ?: ""
        startViewAnimator()
    }

    fun setItemOnClickListener(listener: ITextBannerItemClickListener?) {
        mListener = listener
    }

    fun startViewAnimator() {
        removeCallbacks(mTurn)
        mRunning = mDatas.size > 1
        if (mRunning) postDelayed(mTurn, INTERVAL)
    }

    fun stopViewAnimator() {
        mRunning = false
        removeCallbacks(mTurn)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mRunning) startViewAnimator()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(mTurn)
        super.onDetachedFromWindow()
    }

    private companion object {
        const val INTERVAL = 3000L
    }
}
