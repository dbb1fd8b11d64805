/*
 * Converts dp to pixels with the display density, rounding to nearest: 3dp at density 2.625 is
 * 7.875, which gives 8.
 */
package com.ui.widget.face.utils

import android.content.Context

object ScreenUtils {

    fun dp2px(ctx: Context, dp: Float): Int {
        return (dp * ctx.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun dp2px(ctx: Context, dp: Int): Int = dp2px(ctx, dp.toFloat())
}
