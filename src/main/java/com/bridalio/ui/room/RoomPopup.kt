/*
 * RoomPopup subclasses the QMUI 2 popup and adds same-named methods that forward to its builder
 * calls, view and onDismiss. The top-level QMUIPopup function below takes the old constructor's
 * arguments, so room code calling it gets a RoomPopup with those methods.
 */
package com.bridalio.ui.room

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.qmuiteam.qmui.widget.popup.QMUIPopup

/**
 * The room's popups are written for QMUI 1.x, whose popup took a direction and a content view; the
 * QMUI served is 2.x. This gives them those calls on a QMUI 2 popup, which sizes itself to its
 * content and draws no arrow (the chat hid the arrow of its popup).
 */
internal class RoomPopup(context: Context, direction: Int) :
    QMUIPopup(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    init {
        // QMUI 1.x: 0 above the anchor, 1 below it, 2 where there is room
        preferredDirection(if (direction == 1) DIRECTION_BOTTOM else DIRECTION_TOP)
        arrow(false)
    }

    fun generateLayoutParam(width: Int, height: Int) = ViewGroup.LayoutParams(width, height)

    fun setContentView(view: View) {
        view(view)
    }

    fun setOnDismissListener(listener: PopupWindow.OnDismissListener) {
        onDismiss(listener)
    }

    fun isShowing() = mWindow.isShowing
}

/** QMUI 1.x's popup constructor: the popup for [direction]. */
internal fun QMUIPopup(context: Context?, direction: Int) = RoomPopup(context!!, direction)
