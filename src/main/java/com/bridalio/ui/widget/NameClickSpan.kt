/*
 * A clickable span that paints a name in a fixed colour with no underline and reports each tap.
 */
package com.bridalio.ui.widget

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class NameClickSpan(val nameColor: Int, val type: Int, val position: Int, val clickListener: OnClickListener) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = nameColor
        ds.isUnderlineText = false
    }

    override fun onClick(view: View) {
        // Passes type and position on unchanged, so the listener can tell which row was tapped.
        clickListener.onSpanClick(view, type, position)
    }

    interface OnClickListener {
        fun onSpanClick(view: View, type: Int, position: Int)
    }
}
