/*
 * Adds a View extension that installs a click listener ignoring rapid repeat clicks.
 */
package framework.telegram.ui.doubleclick

import android.view.View

object ExpandClass {

    fun View.setOnNoDoubleClickListten(listener: ((View) -> Unit)) {
        setOnClickListener(NoDoubleClickListener(listener))
    }

}
