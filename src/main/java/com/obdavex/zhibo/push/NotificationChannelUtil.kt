/*
 * Holds the two channel ids; initChannelId must run before anything posts, since both ids
 * otherwise keep their initial values.
 */
package com.obdavex.zhibo.push

/**
 * The notification channels the push service posts to: the normal one and the silent one.
 */
object NotificationChannelUtil {
    var channelId = ""
    var silentChannelId = ""

    fun initChannelId(channelId: String, silentChannelId: String) {
        this.channelId = channelId
        this.silentChannelId = silentChannelId
    }
}
