/*
 * Two request types for the schedule screens; each builds its FYPB.FY_CLIENT body through
 * ReqCreator, from the ids it was given, when getData is called.
 */
package com.business.ui.schedule.presenter

import com.business.http.ReqCreator
import com.obdavex.biz.pb.FYPB
import com.tools.http.HttpReq

/** operation 1 reserves the match, 2 cancels the reservation. */
class OperScheduleReq(private val operation: Int, private val matchId: Long) : HttpReq<FYPB.FY_CLIENT>() {
    override fun getData(): FYPB.FY_CLIENT = ReqCreator.operScheduleById(operation, matchId)
}

class ScheduleDetailRequest(private val scheduleId: Long) : HttpReq<FYPB.FY_CLIENT>() {
    override fun getData(): FYPB.FY_CLIENT = ReqCreator.getScheduleDetail(scheduleId)
}
