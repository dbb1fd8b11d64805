/*
 * Holds the empty view's icon and text; each setEmpty variant fills them, marks isSet and calls
 * back so the owner rechecks visibility.
 */
package com.ui.widget.recyclerview

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * The view an AppRecyclerView shows instead of its list while a setEmpty() was called and the
 * adapter holds no rows.
 */
class EmptyController internal constructor(private val emptyView: View, private val onChange: () -> Unit) {
    /**
     * The !! throws at construction if the inflated layout lacks either id.
     */
    private val mIcon = emptyView.findViewById<ImageView>(com.obdavex.zhibo.R.id.app_recyclerview_empty_icon)!!
    private val mText = emptyView.findViewById<TextView>(com.obdavex.zhibo.R.id.app_recyclerview_empty_text)!!
    /**
     * The icon and text from the layout are saved before any change, so setEmpty() and
     * setEmpty(text) can restore them later.
     */
    private val mDefaultIcon: Drawable? = mIcon.drawable
    private val mDefaultText: CharSequence = mText.text

    /**
     * Starts false and nothing here resets it. Once any setEmpty runs, the empty view appears
     * whenever the list has zero rows.
     */
    internal var isSet = false
        private set

    /** The default icon and text. */
    fun setEmpty() {
        mIcon.setImageDrawable(mDefaultIcon)
        show(mDefaultText)
    }

    /** The default icon with text. */
    fun setEmpty(text: String) {
        mIcon.setImageDrawable(mDefaultIcon)
        show(text)
    }

    fun setEmpty(@DrawableRes icon: Int, text: String) {
        mIcon.setImageResource(icon)
        show(text)
    }

    private fun show(text: CharSequence) {
        mText.text = text
        isSet = true
        onChange()
    }
}
