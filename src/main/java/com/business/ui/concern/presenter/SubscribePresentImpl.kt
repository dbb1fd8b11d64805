/*
 * Loads the reservation list, turns it into a flat list of ScheduleBean rows for display, and
 * applies schedule operations to a match. getReservationList maps each match and its anchors into
 * SCHEDULE rows. It inserts a TIME row before the first match of each calendar day, then passes
 * the rows to showData. operScheduleById sends an OperScheduleReq. On success it clears
 * ReservationManager's cached reservation list and reports the operation to the view. Both calls
 * are bound to lifeObserver, and failures go to showErrMsg.
 */
package com.business.ui.concern.presenter

import android.annotation.SuppressLint
import android.content.Context

import com.business.http.BusinssProtocol
import com.business.http.resp.ScheduleRespBean
import com.business.ui.schedule.ReservationManager
import com.business.ui.schedule.model.ScheduleBean
import com.business.ui.schedule.presenter.OperScheduleReq
import com.beldavik.Contacts
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.Observable

import java.text.SimpleDateFormat
import java.util.Date

class SubscribePresentImpl(mView: SubscribeContract.View, mContext: Context?, lifeObserver: Observable<FragmentEvent>?) :
    SubscribeContract.Presenter(mView, mContext, lifeObserver) {
    override fun autoLoadInInit() {
    }

    override fun getReservationList() {
        BaseHttpUtils.getResultForFragment(
            ScheduleRespBean::class.java,
            BaseHttpUtils.getBizMethod(BusinssProtocol::class.java)
                .getReservationList(ReservationListHttpReq()),
            lifeObserver,
            {
                // A null response, a count of zero or less, or null matches all lead to
                // showData(null, 0) instead of an empty list.
                if (it != null && it.count > 0 && it.matches != null) {
                    val scheduleDatas = arrayListOf<ScheduleBean>()
                    it.matches?.forEach { match ->
                        val schedule = ScheduleBean(Contacts.ScheduleType.SCHEDULE).apply {
                            categoryId = match.categoryId
                            categoryName = match.categoryName
                            guestIcon = match.guestIcon
                            guestName = match.guestName
                            hostIcon = match.hostIcon
                            hostName = match.hostName
                            matchTime = match.matchTime
                            scheduleId = match.scheduleId
                            status = match.status
                            reservationStatus = match.reservationStatus
                            subCateId = match.subCateId
                            subCateName = match.subCateName
                        }
                        // Anchors are copied field by field into the schedule's anchors list, in
                        // the order the server sent them.
                        match.anchors.forEach {
                            val anchor = ScheduleBean.Anchor()
                            anchor.birthday = it.birthday
                            anchor.gender = it.gender
                            anchor.icon = it.icon
                            anchor.nickName = it.nickName
                            anchor.uid = it.uid
                            anchor.userType = it.userType
                            // The nested anchor holds only the room number, which becomes "" when
                            // the source anchor or its roomNum is null.
                            anchor.anchor = ScheduleBean.AnchorDto().apply { this.roomNum=it.anchor?.roomNum?:"" }
                            schedule.anchors.add(anchor)
                        }
                        // Insert a date header whenever the match day changes
                        if (scheduleDatas.size == 0 || coverTime(scheduleDatas.last().matchTime) != coverTime(schedule.matchTime)) {

                            // A header row carries only the match time. For example, matches at
                            // 09:00 and 20:00 on one day and one match on the next day give five
                            // rows: header, match, match, header, match.
                            scheduleDatas.add(ScheduleBean(Contacts.ScheduleType.TIME).apply {
                                matchTime = match.matchTime
                            })

                        }
                        scheduleDatas.add(schedule)

                    }
                    // Rows are only grouped, not sorted, so a day that comes back out of order in
                    // the response gets a second header.
                    mView.showData(scheduleDatas, 0)
                } else {
                    mView.showData(null, 0)
                }

            },
            {
                mView.showErrMsg(it.localizedMessage)
            }
        )
    }

    override fun operScheduleById(operation: Int, matchId: Long) {
        BaseHttpUtils.getResultForFragment(
            BaseRespBean::class.java,
            BaseHttpUtils.getBizMethod(BusinssProtocol::class.java)
                .operSchedultById(OperScheduleReq(operation, matchId)),
            lifeObserver,
            {
                // The cached reservation list is cleared once the server accepts the operation,
                // before the view is notified.
                ReservationManager.clearReservationListCache()
                mView.scheduleSucc(operation)
            },
            {
                mView.showErrMsg(it.localizedMessage)
            }
        )

    }

    /**
     * Reads time as milliseconds since the epoch and formats it as a yyyy-MM-dd string in the
     * device's default time zone. A new formatter is built on each call. Two matches fall under
     * one header only when these strings are equal, so the day boundary follows the device's zone.
     */
    @SuppressLint("SimpleDateFormat")
    private fun coverTime(time: Long): String {
        val date = Date(time)
        return SimpleDateFormat("yyyy-MM-dd").format(date)
    }
}
