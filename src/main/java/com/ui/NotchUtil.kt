/*
 * Switches a page between drawing under the status bar and cutout and using the whole screen. Both
 * methods touch only the window's cutout mode, on Android 9 and later, and the root's top padding,
 * so calling them in turn flips the layout back and forth.
 */
package com.ui

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.blankj.utilcode.util.BarUtils

/**
 * Portrait pages drawn under the status bar (and a notch): [mixNotch] keeps the root's content
 * below them; [restore] (full-screen landscape) gives the whole screen back.
 */
object NotchUtil {

    fun mixNotch(activity: Activity, root: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val params = activity.window.attributes
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            activity.window.attributes = params
        }
        // The top padding is set, not added, so repeated calls do not stack; left, right and
        // bottom padding stay as they were.
        root.setPadding(root.paddingLeft, BarUtils.getStatusBarHeight(), root.paddingRight, root.paddingBottom)
    }

    fun restore(activity: Activity, root: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val params = activity.window.attributes
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
            activity.window.attributes = params
        }
        root.setPadding(root.paddingLeft, 0, root.paddingRight, root.paddingBottom)
    }
}
