/*
 * Builds a FrameLayout whose three children are placed by gravity: the back icon at the start, the
 * title in the centre and the text button at the end. Each stays gone until its setter gives it
 * content. Other methods set the bar's height and colour, colour the window's status bar, and add
 * a full-size view on top.
 */
package com.ui.widget.toolsbar

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.library.R
import com.ui.widget.face.utils.ScreenUtils

/**
 * Title bar: a back icon on the left, a centred title, a text button on the right; each part shows
 * once it is set. [addCenterView] puts a view of the caller's own over the whole bar.
 */
class CustomToolbar @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val mIvBack = ImageView(context)
    private val mTvTitle = TextView(context)
    private val mTvRight = TextView(context)

    init {
        // 12dp in pixels, used as the back icon's padding on every side and as the right text's
        // horizontal padding.
        val padding = ScreenUtils.dp2px(context, 12)
        mIvBack.setPadding(padding, padding, padding, padding)
        mIvBack.visibility = View.GONE
        addView(mIvBack, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START or Gravity.CENTER_VERTICAL))

        mTvTitle.setTextColor(ContextCompat.getColor(context, R.color.widget_text_dark))
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        mTvTitle.visibility = View.GONE
        // In a FrameLayout the title is centred over the whole bar, regardless of how wide the
        // side views are.
        addView(mTvTitle, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        mTvRight.setTextColor(ContextCompat.getColor(context, R.color.widget_text_dark))
        mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        mTvRight.gravity = Gravity.CENTER
        mTvRight.setPadding(padding, 0, padding, 0)
        mTvRight.visibility = View.GONE
        addView(mTvRight, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END or Gravity.CENTER_VERTICAL))
    }

    fun setBackIcon(@DrawableRes icon: Int, iconClickListener: () -> Unit) {
        mIvBack.setImageResource(icon)
        mIvBack.setOnClickListener { iconClickListener() }
        mIvBack.visibility = View.VISIBLE
    }

    fun showCenterTitle(title: String) {
        mTvTitle.text = title
        mTvTitle.visibility = View.VISIBLE
    }

    fun showRightTextView(rightTitle: String, rightTextViewClickListener: () -> Unit) {
        mTvRight.text = rightTitle
        mTvRight.setOnClickListener { rightTextViewClickListener() }
        mTvRight.visibility = View.VISIBLE
    }

    /**
     * The bar's height in dp.
     */
    fun setToolbarSize(size: Float) {
        val params = layoutParams
        // Before the bar is added to a parent it has no layout params, so a full-width set is
        // created; otherwise only the height changes. Assigning layoutParams requests a new
        // layout.
        if (params == null) {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(context, size))
        } else {
            params.height = ScreenUtils.dp2px(context, size)
            layoutParams = params
        }
    }

    fun setToolbarColor(@ColorRes color: Int) {
        // color is a resource id, resolved to a colour value here.
        setBackgroundColor(ContextCompat.getColor(context, color))
    }

    /**
     * Changes the status bar only when the context is an Activity; otherwise the call does
     * nothing.
     */
    fun setStatuBarColor(@ColorRes color: Int) {
        (context as? Activity)?.window?.statusBarColor = ContextCompat.getColor(context, color)
    }

    fun addCenterView(view: View) {
        // Added after the built-in children, so this full-size view draws over the back icon,
        // title and right text.
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
