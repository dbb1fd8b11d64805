/*
 * Reads the keyboard state from the window's visible display frame rather than from input method
 * callbacks. isKeyboardShowing checks once; assistActivity adds a global layout listener to the
 * first child of the activity's content view that rechecks after every layout, optionally resizes
 * that child, and reports changes to the single listener stored in this object, shared by every
 * assisted activity.
 */
package com.ui.widget

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Watches an activity's visible area to tell when the soft keyboard opens or closes (full-screen
 * windows get no adjustResize), and can shrink the content to the part the keyboard leaves.
 */
object AndroidKeyboardResizeTools {

    interface KeyStateListener {
        fun onKeyStateChange(shown: Boolean, rect: Rect?)
    }

    private var mListener: KeyStateListener? = null

    fun setOnKeyStateListener(listener: KeyStateListener?) {
        mListener = listener
    }

    /**
     * The keyboard counts as showing while it covers more than a quarter of [view]'s window.
     */
    @JvmStatic
    fun isKeyboardShowing(view: View): Boolean {
        val rect = Rect()
        view.getWindowVisibleDisplayFrame(rect)
        return keyboardShown(view, rect)
    }

    private fun keyboardShown(view: View, visible: Rect): Boolean {
        val fullHeight = view.rootView.height
        // With a 2000px root and a visible bottom at 1200, 800 exceeds 500, so the keyboard counts
        // as shown; a root with no height yet counts as hidden.
        return fullHeight > 0 && fullHeight - visible.bottom > fullHeight / 4
    }

    /**
     * [resizeContent]: the content view's height follows the area above the keyboard.
     */
    fun assistActivity(activity: Activity, resizeContent: Boolean) {
        val content = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        val child: View = content.getChildAt(0) ?: return
        val originalHeight = child.layoutParams.height
        var lastVisibleHeight = 0
        var wasShown = false
        child.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            child.getWindowVisibleDisplayFrame(rect)
            val visibleHeight = rect.bottom
            // Layouts where the visible bottom has not moved are skipped, including the one caused
            // by requestLayout below.
            if (visibleHeight == lastVisibleHeight) return@addOnGlobalLayoutListener
            lastVisibleHeight = visibleHeight
            val shown = keyboardShown(child, rect)
            if (resizeContent) {
                // The shown height is the visible frame's bottom coordinate; the height read when
                // the listener was added comes back when the keyboard closes.
                child.layoutParams.height = if (shown) visibleHeight else originalHeight
                child.requestLayout()
            }
            if (shown != wasShown) {
                wasShown = shown
                mListener?.onKeyStateChange(shown, rect)
            }
        }
    }
}
