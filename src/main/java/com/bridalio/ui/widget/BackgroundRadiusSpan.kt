/*
 * Replaces the spanned text with the same text drawn over a rounded rectangle. The span is widened
 * by padding on each side, so the background does not touch the letters.
 */
package com.bridalio.ui.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import com.blankj.utilcode.util.ConvertUtils

/**
 * A label on a rounded background of [backgroundColor] (the anchor's and admin's tags in chat).
 */
class BackgroundRadiusSpan(private val backgroundColor: Int) : ReplacementSpan() {
    private val padding = ConvertUtils.dp2px(4f)
    private val radius = ConvertUtils.dp2px(3f).toFloat()

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        paint.measureText(text, start, end).toInt() + padding * 2

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // The paint is shared with the rest of the line, so its colour is saved and restored
        // around the background fill.
        val textColor = paint.color
        paint.color = backgroundColor
        canvas.drawRoundRect(RectF(x, top.toFloat(), x + getSize(paint, text, start, end, null), bottom.toFloat()), radius, radius, paint)
        paint.color = textColor
        canvas.drawText(text ?: "", start, end, x + padding, y.toFloat(), paint)
    }
}
