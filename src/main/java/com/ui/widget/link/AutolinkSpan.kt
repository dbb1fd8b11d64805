/*
 * A URLSpan that draws its text underlined in a caller-given color and opens its URL through
 * IntentUtils when clicked. The activity is held weakly, so the span does not keep it alive. A
 * long-click tag on the view makes the span skip the one click that follows.
 */
package com.ui.widget.link

import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.library.R
import com.tools.tools.IntentUtils
import java.lang.ref.WeakReference

class AutolinkSpan(activity: AppCompatActivity,color:Int, url:String):URLSpan(url) {
    private val activityRef = WeakReference(activity)
    private var color:Int = 0

    init {
        this.color = color
    }

    override fun onClick(widget: View) {
        // A non-null tag means a long press just happened. Clearing it means only that one
        // following click is skipped.
        val isLongClick: Boolean = widget.getTag(R.id.long_click) != null
        if (isLongClick) {
            widget.setTag(R.id.long_click, null)
            return
        }
        // The reference returns null once the activity is gone, and then the click does nothing.
        activityRef.get()?.let {
            IntentUtils.openUrlIntent(it, url)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = true
    }
}
