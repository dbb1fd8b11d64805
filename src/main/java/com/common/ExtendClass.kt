/*
 * Helpers that load an image URL into an ImageView and show a short toast. The toast is returned
 * so the caller can cancel it.
 */
package com.common

import android.content.Context
import android.widget.ImageView
import android.widget.Toast

import com.ui.glide.Glide

object ExtendClass {

    fun ImageView.loadUrl(context: Context?, uri: String) {
       // A null context skips loading, leaving the view unchanged.
       context?.let { Glide.with(it).load(uri).into(this) }
    }

    fun Context.toast(message: CharSequence?): Toast {
        // A null message still shows a toast, with the text "error".
        return message?.let { imToast(this, it) } ?: kotlin.run { imToast(this, "error") }
    }

    //提示公共方法
    @JvmName("toastTo")
    fun toast(context: Context, message: CharSequence?): Toast {
        return context.toast(message)
    }

    private fun imToast(context: Context, message: CharSequence): Toast {
        val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        toast.show()
        return toast
    }

}
