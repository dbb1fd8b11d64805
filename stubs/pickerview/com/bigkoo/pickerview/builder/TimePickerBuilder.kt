// Stand-in for Android-PickerView (com.contrarywind, not served by the registries here): collects the picker's settings for TimePickerView.
package com.bigkoo.pickerview.builder

import android.content.Context
import android.graphics.Color
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

/**
 * The settings of a [TimePickerView]. The picker is the platform's date picker, so the looks it
 * draws itself (title size and colour, cyclic wheels, labels) are taken and left to it.
 */
class TimePickerBuilder(internal val context: Context, internal val listener: OnTimeSelectListener) {
    internal var cancelText = "Cancel"
    internal var submitText = "OK"
    internal var cancelColor = Color.BLUE
    internal var submitColor = Color.BLUE
    internal var titleBgColor = Color.WHITE
    internal var bgColor = Color.WHITE
    internal var outSideCancelable = true
    internal var date: Calendar? = null
    internal var startDate: Calendar? = null
    internal var endDate: Calendar? = null

    /** Which of year, month, day, hour, minute, second are picked: the app asks for the date. */
    fun setType(type: BooleanArray) = this

    fun setCancelText(text: String) = apply { cancelText = text }

    fun setSubmitText(text: String) = apply { submitText = text }

    fun setTitleSize(size: Int) = this

    fun setOutSideCancelable(cancelable: Boolean) = apply { outSideCancelable = cancelable }

    /**
     * The argument is ignored here, and the picker always shows year, month and day; the library
     * shows only the fields set true.
     */
    fun isCyclic(cyclic: Boolean) = this

    fun setTitleColor(color: Int) = this

    fun setSubmitColor(color: Int) = apply { submitColor = color }

    fun setCancelColor(color: Int) = apply { cancelColor = color }

    fun setTitleBgColor(color: Int) = apply { titleBgColor = color }

    fun setBgColor(color: Int) = apply { bgColor = color }

    /** The date shown first. */
    fun setDate(date: Calendar) = apply { this.date = date }

    /** The first and the last date that can be picked. */
    fun setRangDate(startDate: Calendar, endDate: Calendar) = apply {
        this.startDate = startDate
        this.endDate = endDate
    }

    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) = this

    fun isCenterLabel(centerLabel: Boolean) = this

    /**
     * The argument is ignored here, and the picker always opens at the bottom; the library shows a
     * centred dialog when this is true.
     */
    fun isDialog(dialog: Boolean) = this

    fun build() = TimePickerView(this)
}
