/*
 * Fits pages that draw under the status bar: one method switches the bar's icon colour through the
 * decor view's system UI flags, the other makes room for the bar inside a given view.
 */
package com.ui

import android.app.Activity
import android.os.Build
import android.view.View
import com.blankj.utilcode.util.BarUtils

object StatusBarUtil {

    /**
     * [dark]: dark status bar icons (for light pages), else light icons.
     */
    fun justMDarkMode(activity: Activity, dark: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decorView = activity.window.decorView
        // Other system UI flags are kept; only the light-status-bar bit is set or cleared.
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (dark) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /**
     * For a view drawn under the status bar: grows it by the bar's height and pads its content below
     * the bar.
     */
    fun setHeightAndPadding(activity: Activity?, view: View) {
        val statusBarHeight = BarUtils.getStatusBarHeight()
        val params = view.layoutParams
        // Only a fixed positive height grows; MATCH_PARENT and WRAP_CONTENT are negative, so such
        // views get the extra padding alone.
        if (params != null && params.height > 0) {
            params.height += statusBarHeight
            view.layoutParams = params
        }
        view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight, view.paddingRight, view.paddingBottom)
    }
}
