// Stand-in for Android-PickerView (com.contrarywind, not served by the registries here): the picked date's listener.
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}
