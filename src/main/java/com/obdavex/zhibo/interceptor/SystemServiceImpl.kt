/*
 * Routed through ARouter at /app/system_service, it answers the HTTP layer's question about a
 * failed request by passing the error code and the logged-in account's session id to
 * TokenReqInterceptor.
 */
package com.obdavex.zhibo.interceptor

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.arouter.ISystemService

/**
 * The ISystemService that the HTTP layer asks about a failed request: TokenReqInterceptor decides,
 * given the session the app held when the request failed.
 */
@Route(path = "/app/system_service")
class SystemServiceImpl : ISystemService {
    /**
     * Nothing to set up; ARouter calls init once when it first creates the service.
     */
    override fun init(context: Context?) {
    }

    override fun intercept(errCode: Int): Boolean =
        TokenReqInterceptor.intercept(errCode, AccountManager.getLoginAccount(AccountInfo::class.java).sessionId)
}
