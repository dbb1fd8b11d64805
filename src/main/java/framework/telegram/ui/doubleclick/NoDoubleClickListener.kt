/*
 * Runs the wrapped lambda only when more than ViewDoubleHelper.mDelayTime milliseconds have passed
 * since the previous click.
 */
package framework.telegram.ui.doubleclick

import android.view.View
import framework.telegram.ui.doubleclick.helper.ViewDoubleHelper

class NoDoubleClickListener(val mListener: ((View) -> Unit)) : View.OnClickListener {
    private var lastTime = 0L

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastTime > ViewDoubleHelper.mDelayTime) {
            mListener.invoke(v)
        }
        // This is updated even on ignored clicks, so continuous rapid tapping stays blocked.
        lastTime = currentTime
    }
}
