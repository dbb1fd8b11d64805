package com.ui.widget.player

import android.content.Context
import android.provider.Settings

/**
 * 系统屏幕亮度
 */
class BrightnessHelper(private val context: Context) {
    //0..255，系统未设置时取中间值
    val brightness: Int
        get() = Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128)
}
