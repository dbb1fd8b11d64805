/*
 * The channel a package was built for, as BaseApp.getPackageChannel returns it.
 */
package com.tools

class ChannelInfoBean {
    var channelName: String = ""
    var channelCode: Int = 0
    var isInstallPatch: Boolean = false
}
