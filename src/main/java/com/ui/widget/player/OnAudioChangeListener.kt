/*
 * Callbacks for a volume swipe gesture: one call when it starts, then progress updates.
 */
package com.ui.widget.player

interface OnAudioChangeListener {
    //手势开始 记录当前音量
    fun beforeAudioChange()

    //value 为上滑距离占视图高度的比例
    fun onAudioChange(value: Float)
}
