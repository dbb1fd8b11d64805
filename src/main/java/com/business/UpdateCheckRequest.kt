/*
 * Request body for a version check, built by ReqCreator only when getData is called.
 */
package com.business

import com.business.http.ReqCreator
import com.obdavex.biz.pb.FYPB
import com.tools.http.HttpReq

class UpdateCheckRequest : HttpReq<FYPB.FY_CLIENT>() {
    override fun getData(): FYPB.FY_CLIENT = ReqCreator.checkVersion()
}
