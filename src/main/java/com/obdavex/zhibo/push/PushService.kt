package com.obdavex.zhibo.push

import android.content.Context
import com.tools.log.AppLogcat

/**
 * Registration with the push vendor: the device when the app starts, the account once logged in.
 */
object PushService {
    private const val TAG = "PushService"

    var registered = false
    var account = ""

    fun registerPushService(context: Context) {
        registered = true
        AppLogcat.logger.d(TAG, "push registered for " + context.packageName)
    }

    fun bindAccountWithPushService(account: String) {
        this.account = account
        AppLogcat.logger.d(TAG, "push bound to account $account")
    }
}
