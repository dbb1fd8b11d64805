/*
 * Wraps PushClient: registerPushService runs once per app start and hands each message's extras to
 * PushProtocol; bindAccountWithPushService sets the account as the client's alias after login.
 * Both write a debug line through AppLogcat.
 */
package com.obdavex.zhibo.push

import android.content.Context
import com.tools.log.AppLogcat
import standin.push.PushClient

/**
 * Registration with the push vendor: the device when the app starts, the account once logged in.
 * The extras of the vendor's messages go to [PushProtocol], which opens the link they carry.
 */
object PushService {
    private const val TAG = "PushService"

    fun registerPushService(context: Context) {
        PushClient.register(context) { extras -> PushProtocol.pushProtocolManager(extras) }
        AppLogcat.logger.d(TAG, "push registered for " + context.packageName)
    }

    fun bindAccountWithPushService(account: String) {
        PushClient.setAlias(account)
        AppLogcat.logger.d(TAG, "push bound to account $account")
    }
}
