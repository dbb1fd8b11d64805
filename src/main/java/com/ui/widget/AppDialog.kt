/*
 * Wraps Material Dialogs so callers get a dialog that is already shown and can only be dismissed.
 * Every factory goes through show(), which builds the MaterialDialog, ties it to the lifecycle
 * owner when one is given and then runs the caller's block; the other factories add a list or
 * layout first and, where they take a block, run it afterwards.
 */
package com.ui.widget

import android.content.Context
import android.view.Gravity
import androidx.annotation.LayoutRes
import androidx.lifecycle.LifecycleOwner
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.afollestad.materialdialogs.list.listItems
import com.library.R

/**
 * A shown [MaterialDialog]. The factories build and show the dialog; with a [LifecycleOwner] it is
 * dismissed when the owner is destroyed.
 */
class AppDialog private constructor(private val dialog: MaterialDialog) {

    fun dismiss() {
        dialog.dismiss()
    }

    companion object {

        /**
         * With a null owner the dialog stays until the user closes it or dismiss() is called.
         */
        fun show(ctx: Context, owner: LifecycleOwner? = null, func: MaterialDialog.() -> Unit): AppDialog {
            return AppDialog(MaterialDialog(ctx).show {
                owner?.let { lifecycleOwner(it) }
                func()
            })
        }

        /**
         * A list at the bottom of the screen; a tap calls [cb] with the item's index and text and
         * closes the dialog.
         */
        fun showBottomListView(ctx: Context, owner: LifecycleOwner?, items: List<String>,
                               cb: (MaterialDialog, Int, CharSequence) -> Unit): AppDialog {
            return show(ctx, owner) {
                // Gravity on the dialog's window moves it to the bottom edge instead of the
                // centre.
                window?.setGravity(Gravity.BOTTOM)
                listItems(items = items, selection = cb)
            }
        }

        fun showLoadingView(ctx: Context, owner: LifecycleOwner?): AppDialog {
            return show(ctx, owner) {
                customView(R.layout.widget_dialog_loading)
                // Only outside touches are blocked; the dialog stays cancelable, so Back can still
                // close it.
                cancelOnTouchOutside(false)
            }
        }

        /**
         * The custom view holds a horizontal ProgressBar with the id normal_background_progress.
         */
        fun showProgressView(ctx: Context, owner: LifecycleOwner?, func: MaterialDialog.() -> Unit): AppDialog {
            return show(ctx, owner) {
                customView(R.layout.widget_dialog_progress)
                // func runs after the custom view is set, so it can find the progress bar inside
                // it.
                func()
            }
        }

        fun showCustomView(ctx: Context, @LayoutRes layout: Int, owner: LifecycleOwner?,
                           func: MaterialDialog.() -> Unit): AppDialog {
            return show(ctx, owner) {
                customView(layout)
                func()
            }
        }
    }
}
