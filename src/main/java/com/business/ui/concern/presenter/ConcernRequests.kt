/*
 * Request bodies for the followed list and the reserved matches. Neither takes arguments, and each
 * builds its body through ReqCreator in getData.
 */
package com.business.ui.concern.presenter

import com.business.http.ReqCreator
import com.obdavex.biz.pb.FYPB
import com.tools.http.HttpReq

class AttentionListHttpReq : HttpReq<FYPB.FY_CLIENT>() {
    override fun getData(): FYPB.FY_CLIENT = ReqCreator.getAttentionList()
}

/** The reserved matches; no screen pages them, so one page holds them all. */
class ReservationListHttpReq : HttpReq<FYPB.FY_CLIENT>() {
    override fun getData(): FYPB.FY_CLIENT = ReqCreator.getReservationList(1, Int.MAX_VALUE)
}
