/*
 * Lets the library's TextBannerView pause and resume its line-turning animation through one
 * property.
 */
package com.ui

import android.content.Context
import android.util.AttributeSet
import com.superluo.textbannerlibrary.TextBannerView

/**
 * Text banner whose turning can be stopped: with [mInterrupt] set (0 or 1 line) it stays on the
 * current line.
 */
class AppTextBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextBannerView(context, attrs) {

    var mInterrupt: Boolean = false
        set(value) {
            field = value
            // Every assignment stops or restarts the animator, even when the value does not
            // change.
            if (value) stopViewAnimator() else startViewAnimator()
        }
}
