/*
 * Inflates a fixed layout holding a title and a SwitchButton, which setData fills.
 */
package com.ui.widget.switchbutton

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.library.R

/**
 * A settings row with a title and a [SwitchButton] ([R.id.switch_button]); only the user's
 * toggles reach the listener given to [setData].
 */
class SwitchButtonView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_switch_button_view, this, true)
    }

    fun setData(title: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
        findViewById<TextView>(R.id.tv_switch_title).text = title
        val switch = findViewById<SwitchButton>(R.id.switch_button)
        // The listener is installed before the starting state is applied. setChecked(checked,
        // false) then sets the state silently, so onCheckedChange is not called for the initial
        // value and the thumb does not animate.
        switch.setOnCheckedChangeListener { _, isChecked -> onCheckedChange(isChecked) }
        switch.setChecked(checked, false)
    }
}
