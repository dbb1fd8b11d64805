/*
 * Looks up the ISystemService implementation through ARouter once, on first access, and caches it.
 */
package com.common.arouter

import com.alibaba.android.arouter.launcher.ARouter

object ArouterServiceManager {

    val systemService: ISystemService by lazy {
        ARouter.getInstance().navigation(ISystemService::class.java)
    }
}
