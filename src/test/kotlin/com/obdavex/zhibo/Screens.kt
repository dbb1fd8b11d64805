/*
 * Renders a view into a PNG file for the start command's screenshots.
 */
package com.obdavex.zhibo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import java.io.File

object Screens {
    /** Draws [view] (an activity's or a dialog's decor view) into a PNG file. */
    fun capture(view: View, out: File): File {
        // Sizes below 1 are raised to 1 because a bitmap needs positive dimensions; a view not yet
        // laid out gives a 1x1 white image.
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        out.absoluteFile.parentFile?.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}
