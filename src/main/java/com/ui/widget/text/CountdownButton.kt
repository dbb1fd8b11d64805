/*
 * Drives a text view as a button through one Runnable posted on its own queue. sendVerifyCode
 * restarts the count at mSeconds and posts the tick. Each tick decrements and reposts itself a
 * second later until the count reaches zero; then reset restores the enabled look and label.
 */
package com.ui.widget.text

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.library.R

/**
 * "Get code" button. [sendVerifyCode] (called once the server has sent the code) disables it and
 * counts down; at zero it can be tapped again.
 */
class CountdownButton @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val mSeconds = 60
    private var mLeft = 0

    private val mTick = object : Runnable {
        override fun run() {
            // Example: sendVerifyCode shows 60, then ticks show 59 down to 1. The 60th tick makes
            // mLeft 0 and calls reset instead of showing 0.
            mLeft--
            if (mLeft > 0) {
                showLeft()
                postDelayed(this, 1000)
            } else {
                reset()
            }
        }
    }

    init {
        gravity = Gravity.CENTER
        reset()
    }

    fun sendVerifyCode() {
        // Removing any pending tick first keeps a second call from running two countdowns at once.
        removeCallbacks(mTick)
        mLeft = mSeconds
        isEnabled = false
        setTextColor(ContextCompat.getColor(context, R.color.widget_disabled))
        showLeft()
        postDelayed(mTick, 1000)
    }

    private fun showLeft() {
        text = context.getString(R.string.widget_resend_after, mLeft)
    }

    private fun reset() {
        mLeft = 0
        isEnabled = true
        setTextColor(ContextCompat.getColor(context, R.color.widget_accent))
        setText(R.string.widget_get_verify_code)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stopping the tick on detach keeps it from running on a view that is off screen; reset
        // returns the button to its tappable state.
        removeCallbacks(mTick)
        reset()
    }
}
