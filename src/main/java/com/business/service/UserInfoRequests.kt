/*
 * Two request bodies and one success action for the user service. Each request stores its argument
 * and builds the FYPB body only when getData is called.
 */
package com.business.service

import android.util.Log
import com.business.http.ReqCreator
import com.common.http.BaseRespBean
import com.obdavex.biz.pb.FYPB
import com.tools.http.HttpReq

class UpdateLoginUserInfoRequest(private val uid: Long) : HttpReq<FYPB.FY_CLIENT>() {
    override fun getData(): FYPB.FY_CLIENT = ReqCreator.getUserInfo(uid)
}

class UpdateTokenRequest(private val token: String) : HttpReq<FYPB.FY_CLIENT>() {
    override fun getData(): FYPB.FY_CLIENT = ReqCreator.updateToken(token)
}

/**
 * What follows an accepted token: nothing but the log.
 */
object UpdateTokenSuccess : (BaseRespBean?) -> Unit {
    /**
     * The response is not read, so a null one is handled the same way.
     */
    override fun invoke(resp: BaseRespBean?) {
        Log.i(UpdateUserInfoService.TAG, "updateToken success")
    }
}
