/*
 * Counts down ChatFragment.mGiftEffectCountDownTime on the timer thread, hides layout_gift on the
 * UI thread when the count reaches zero, then restarts it at 4.
 */
package com.bridalio.ui.room

import android.view.View
import android.widget.RelativeLayout
import com.bridalio.R
import com.tools.tools.ThreadUtils
import java.util.TimerTask

class GiftEffectCountdownTask(private val owner: ChatFragment) : TimerTask() {
    override fun run() {
        owner.mGiftEffectCountDownTime--
        if (owner.mGiftEffectCountDownTime == 0) {
            ThreadUtils.runOnUIThread {
                if (owner.view!!.findViewById<RelativeLayout>(R.id.layout_gift) != null) {
                    if (owner.view!!.findViewById<RelativeLayout>(R.id.layout_gift)
                            .visibility == View.VISIBLE
                    ) {
                        owner.view!!.findViewById<RelativeLayout>(R.id.layout_gift)
                            .visibility = View.GONE
                    }
                }
            }
            owner.mGiftEffectCountDownTime = 4
        }
    }
}
