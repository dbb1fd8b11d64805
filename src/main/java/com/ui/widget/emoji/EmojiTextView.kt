/*
 * Turns web addresses into clickable spans as text is set. setText looks for an AppCompatActivity
 * behind the context; with link finding off, null text or no activity, the text passes through
 * untouched, otherwise every match of Android's web URL pattern gets an AutolinkSpan in the link
 * colour.
 */
package com.ui.widget.emoji

import android.content.Context
import android.content.ContextWrapper
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.util.Patterns
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.library.R
import com.ui.widget.link.AutolinkSpan

/**
 * A TextView for chat lines (emoji are drawn by the system font). With [isFindUrl] set, web
 * addresses in the text become links that open in the browser.
 */
open class EmojiTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /**
     * Read only inside setText, so set it before the text; text already shown is not rescanned.
     */
    var isFindUrl = false

    override fun setText(text: CharSequence?, type: BufferType?) {
        val activity = if (isFindUrl && text != null) findActivity() else null
        if (activity == null) {
            super.setText(text, type)
            return
        }
        val spannable = SpannableString(text)
        val matcher = Patterns.WEB_URL.matcher(spannable)
        val color = ContextCompat.getColor(context, R.color.widget_link)
        while (matcher.find()) {
            val url = matcher.group()
            val fullUrl = if (url.contains("://")) url else "http://$url"
            spannable.setSpan(AutolinkSpan(activity, color, fullUrl), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        super.setText(spannable, BufferType.SPANNABLE)
    }

    private fun findActivity(): AppCompatActivity? {
        var ctx: Context? = context
        // Peels off ContextWrapper layers, such as a theme wrapper, until an activity or a plain
        // context is reached.
        while (ctx is ContextWrapper) {
            if (ctx is AppCompatActivity) return ctx
            ctx = ctx.baseContext
        }
        return null
    }
}
