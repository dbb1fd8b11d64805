/*
 * Inflates a fixed vertical layout and fills its title and description views by id. setData can be
 * called again to replace the text and the click.
 */
package com.ui.widget.setting

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.library.R

/**
 * A row of a settings list: a title, its value on the right and a line ([R.id.view_line]) under
 * it; a tap on the row goes to the click given to [setData].
 */
class SettingItemView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.widget_setting_item, this, true)
    }

    fun setData(title: String, des: String = "", selectedItemClick: (() -> Unit)? = null) {
        findViewById<TextView>(R.id.tv_setting_title).text = title
        findViewById<TextView>(R.id.tv_setting_des).text = des
        // The lambda is wrapped because setOnClickListener takes an OnClickListener; a null click
        // removes any earlier listener.
        setOnClickListener(selectedItemClick?.let { click -> OnClickListener { click() } })
    }
}
