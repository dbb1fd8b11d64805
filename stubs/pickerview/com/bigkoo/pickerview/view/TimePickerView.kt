// Stand-in for Android-PickerView (com.contrarywind, not served by the registries here): a bottom dialog with the platform's date picker.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import java.util.Calendar

/**
 * [show] opens the picker at the bottom of the screen: the cancel and the submit button over a
 * date picker kept within the range. Submit hands the date (that day at 00:00) to the listener.
 * It picks year, month and day: the fields the app asks for.
 */
class TimePickerView(private val options: TimePickerBuilder) {

    fun show() {
        val context = options.context
        val dialog = Dialog(context)
        val picker = DatePicker(context)
        options.endDate?.let { picker.maxDate = it.timeInMillis }
        options.startDate?.let { picker.minDate = it.timeInMillis }
        options.date?.let { picker.updateDate(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH)) }

        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val cancel = TextView(context).apply {
            text = options.cancelText
            setTextColor(options.cancelColor)
            setPadding(padding, padding, padding, padding)
            setOnClickListener { dialog.dismiss() }
        }
        val submit = TextView(context).apply {
            text = options.submitText
            setTextColor(options.submitColor)
            setPadding(padding, padding, padding, padding)
        }
        submit.setOnClickListener {
            // The calendar is cleared first, so the time is always 00:00:00.000 whatever setType
            // asked for; the library hands back the values on its time wheels.
            val date = Calendar.getInstance().apply {
                clear()
                set(picker.year, picker.month, picker.dayOfMonth)
            }.time
            options.listener.onTimeSelect(date, submit)
            dialog.dismiss()
        }
        val bar = LinearLayout(context).apply {
            setBackgroundColor(options.titleBgColor)
            addView(cancel)
            addView(LinearLayout(context), LinearLayout.LayoutParams(0, 0, 1f))
            addView(submit)
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(options.bgColor)
            addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(picker)
        }
        dialog.setContentView(content)
        dialog.setCanceledOnTouchOutside(options.outSideCancelable)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.show()
    }
}
