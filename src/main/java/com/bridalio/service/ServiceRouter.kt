/*
 * Lazily resolves the IBusinessService implementation through ARouter on first access, then reuses
 * that instance.
 */
package com.bridalio.service

import com.alibaba.android.arouter.launcher.ARouter
import com.beldavik.IBusinessService

object ServiceRouter {
    val buinessService: IBusinessService by lazy {
        ARouter.getInstance().navigation(IBusinessService::class.java)
    }
}
