/*
 * Decides, per instance, whether a tap goes through. It measures gaps on the since-boot clock, so
 * changes to wall-clock time do not affect it.
 */
package framework.telegram.ui.doubleclick.recycler

import android.os.SystemClock
import framework.telegram.ui.doubleclick.helper.ViewDoubleHelper

/**
 * Lets a tap through when it is the first one or comes more than ViewDoubleHelper.mDelayTime after
 * the last tap let through.
 */
internal class ClickGate {
    private var mLastTime = 0L

    fun pass(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Zero means no tap has passed yet. A gap equal to the interval is still dropped, and a
        // dropped tap leaves mLastTime alone: with 1000 ms, taps at 5000, 5800, 6000 and 6001 give
        // pass, drop, drop, pass.
        if (mLastTime != 0L && now - mLastTime <= ViewDoubleHelper.mDelayTime) return false
        mLastTime = now
        return true
    }
}
