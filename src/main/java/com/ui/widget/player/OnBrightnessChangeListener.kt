/*
 * Callbacks for a brightness swipe gesture: one call when it starts, then progress updates.
 */
package com.ui.widget.player

interface OnBrightnessChangeListener {
    //手势开始 记录当前亮度
    fun beforeBrightnessChange()

    //value 为上滑距离占视图高度的比例
    fun onBrightnessChange(value: Float)
}
