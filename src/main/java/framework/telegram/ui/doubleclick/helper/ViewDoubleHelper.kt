/*
 * Keeps one process-wide tap interval, which is 1000 ms until init replaces it with delayMs. The
 * gates read it at each tap, so a change applies at once.
 */
package framework.telegram.ui.doubleclick.helper

import android.app.Application

/**
 * Holds the shortest gap, in ms, between two accepted taps; read by NoDoubleClickListener and the
 * adapters of framework.telegram.ui.doubleclick.recycler.
 */
object ViewDoubleHelper {

    @JvmField
    var mDelayTime = 1000L

    @JvmStatic
    fun init(app: Application, delayMs: Long) {
        mDelayTime = delayMs
    }
}
