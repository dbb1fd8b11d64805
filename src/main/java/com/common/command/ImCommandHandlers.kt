/*
 * Turns an app link into navigation. Each known page key opens its ARouter route and passes the
 * link's query values as extras; any other link is only logged.
 */
package com.common.command

import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.common.Constants
import com.tools.log.AppLogcat

/**
 * Runs an in-app link, "fishlive://page/<page>?<params>": opens the page it names with its params.
 */
class ImCommandHandlers {

    fun executeCommand(appLink: String?) {
        // A null link returns at once, so nothing is opened or logged.
        val uri = Uri.parse(appLink ?: return)
        val page = "${uri.scheme}://${uri.host}${uri.path}"
        when (page) {
            "fishlive://page/MsgManage" -> ARouter.getInstance().build(Constants.ARouter.ACTIVITY_BUS_MINE_MSG).navigation()
            Constants.Push.APPLINK_LIVE -> ARouter.getInstance().build(Constants.ARouter.ACTIVITY_ROOM_MAIN)
                .withString("roomNum", uri.getQueryParameter("roomNum"))
                .navigation()
            Constants.Push.APPLINK_COMPETITION -> ARouter.getInstance().build(Constants.ARouter.ACTIVITY_BUS_SCHEDULE_DETAIL)
                .withLong("scheduleId", uri.getQueryParameter("scheduleId")?.toLongOrNull() ?: -1)
                .navigation()
            else -> AppLogcat.logger.d("ImCommandHandlers", "unknown link: $appLink")
        }
    }
}
