/*
 * Keeps its own copy of the checked-change listener, so setChecked(checked, animate) can detach it
 * from the superclass, change the state and reattach it.
 */
package com.ui.widget.switchbutton

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat

/**
 * An on/off switch. [setChecked] with two arguments is the code's own setting of the state: it
 * does not report to the change listener, which only hears the user.
 */
class SwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwitchCompat(context, attrs) {

    private var mListener: CompoundButton.OnCheckedChangeListener? = null

    /**
     * This copy is what setChecked reattaches, so listeners must be set through this override to
     * survive it.
     */
    override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        mListener = listener
        super.setOnCheckedChangeListener(listener)
    }

    fun setChecked(checked: Boolean, animate: Boolean) {
        super.setOnCheckedChangeListener(null)
        isChecked = checked
        if (!animate) {
            // Without animation, the thumb snaps to its new place instead of sliding.
            jumpDrawablesToCurrentState()
        }
        super.setOnCheckedChangeListener(mListener)
    }
}
