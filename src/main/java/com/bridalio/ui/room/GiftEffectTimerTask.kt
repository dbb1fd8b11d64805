/*
 * Timer task that counts the activity's gift-effect counter down and, when it reaches zero, hides
 * the gift layout and rearms the counter.
 */
package com.bridalio.ui.room

import android.view.View
import android.widget.RelativeLayout
import com.bridalio.R
import com.tools.tools.ThreadUtils
import java.util.TimerTask

class GiftEffectTimerTask(private val activity: RoomActivity) : TimerTask() {
    override fun run() {
        activity.mGiftEffectCountDownTime--
        if (activity.mGiftEffectCountDownTime == 0) {
            // TimerTask runs on the timer's thread, so the view change is posted to the UI thread.
            ThreadUtils.runOnUIThread {
                if (activity.findViewById<RelativeLayout>(R.id.layout_gift) != null) {
                    if (activity.findViewById<RelativeLayout>(R.id.layout_gift).visibility == View.VISIBLE) {
                        activity.findViewById<RelativeLayout>(R.id.layout_gift).visibility =
                            View.GONE
                    }
                }
            }
            // Resetting to 4 puts the next hide check four runs later.
            activity.mGiftEffectCountDownTime = 4
        }
    }
}
