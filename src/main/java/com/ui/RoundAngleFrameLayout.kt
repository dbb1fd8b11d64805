/*
 * Rounds a FrameLayout's corners through its view outline, so the children are clipped by the
 * renderer without any drawing code or bitmap mask.
 */
package com.ui

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import com.ui.widget.face.utils.ScreenUtils

/**
 * A FrameLayout whose content is clipped to rounded corners (8dp).
 */
class RoundAngleFrameLayout @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Computed once at construction: 8dp at density 3.0 gives 24px.
        val radius = ScreenUtils.dp2px(context, 8).toFloat()
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Uses the view's width and height at the time the outline is read, so the rounded
                // rectangle spans the whole view.
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true
    }
}
