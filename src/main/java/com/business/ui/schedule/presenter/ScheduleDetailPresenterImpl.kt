/*
 * Loads one schedule's details and books or changes its reservation for the detail screen.
 * getScheduleDetail sends the request through BaseHttpUtils and copies the response match, its
 * rooms and each room's anchor into a ScheduleDetailItemModel for the view. operScheduleById sends
 * an operation code and clears the reservation cache before it tells the view. Both pass
 * lifeObserver to the call, and both send failures to showErrMsg.
 */
package com.business.ui.schedule.presenter

import android.content.Context
import com.business.http.BusinssProtocol
import com.business.http.resp.ScheduleDetailRespBean
import com.business.ui.live.model.ScheduleDetailItemModel
import com.business.ui.schedule.ReservationManager
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.obdavex.biz.pb.FYPB
import com.tools.http.HttpReq
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

class ScheduleDetailPresenterImpl(mView: ScheduleDetailContract.View, mContext: Context, lifeObserver: Observable<ActivityEvent>) : ScheduleDetailContract.Presenter(mView, mContext, lifeObserver) {

    /**
     * Nothing is loaded at init, so the screen gets data only when getScheduleDetail is called.
     */
    override fun autoLoadInInit() {
    }

    override fun getScheduleDetail(scheduleId: Long) {
        val req: HttpReq<FYPB.FY_CLIENT> = ScheduleDetailRequest(scheduleId)
        BaseHttpUtils.getResultForActivity(ScheduleDetailRespBean::class.java,
                BaseHttpUtils.getBizMethod(BusinssProtocol::class.java).getScheduleDetail(req), lifeObserver, {
            val modle = ScheduleDetailItemModel()
            // If the bean or its match is null, nothing is copied, but the empty model is still
            // passed to showData below.
            it?.let { bean ->
                bean.match?.let {
                    modle.scheduleId = it.scheduleId
                    modle.categoryId = it.categoryId
                    modle.categoryName = it.categoryName
                    modle.subCateId = it.subCateId
                    modle.subCateName = it.subCateName
                    modle.hostName = it.hostName
                    modle.hostIcon = it.hostIcon
                    modle.guestName = it.guestName
                    modle.guestIcon = it.guestIcon
                    modle.matchTime = it.matchTime
                    modle.reservationStatus = it.reservationStatus
                    // Rooms are mapped only inside the match block, so a response with rooms but
                    // no match shows no rooms.
                    bean.rooms.forEach { roomBean ->
                        val room = ScheduleDetailItemModel.Room()
                        room.title = roomBean.title
                        room.viewCount = roomBean.viewCount
                        room.markType = roomBean.markType
                        room.hd = roomBean.hd
                        room.cover = roomBean.cover
                        room.notice = roomBean.notice
                        // the room takes the category name of the match
                        room.categoryName = it.categoryName
                        room.detail = roomBean.detail
                        room.roomNum = roomBean.roomNum
                        // Inside this let, it is the anchors value, not the match. Room gets one
                        // Anchor built from that single object, and room.anchor is left unset when
                        // anchors is null.
                        roomBean.anchors?.let {
                            val anchor = ScheduleDetailItemModel.Anchor()
                            anchor.uid = it.uid
                            anchor.nickName = it.nickName
                            anchor.icon = it.icon
                            anchor.gender = it.gender
                            anchor.birthday = it.birthday
                            anchor.userType = it.userType
                            room.anchor = anchor
                        }
                        modle.rooms.add(room)
                    }
                }
            }
            // Runs once for every successful response, whether or not any fields were filled.
            mView.showData(modle, 0)
        }, {
            mView.showErrMsg(it.localizedMessage)
        })
    }

    override fun operScheduleById(operation: Int, matchId: Long) {
        val req: HttpReq<FYPB.FY_CLIENT> = OperScheduleReq(operation, matchId)
        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java,
                BaseHttpUtils.getBizMethod(BusinssProtocol::class.java).operSchedultById(req), lifeObserver, {
            // Clearing first means the cached reservation list is already gone when scheduleSucc
            // runs, so any list the view reloads there is not served from the cache.
            ReservationManager.clearReservationListCache()
            mView.scheduleSucc(operation)
        }, {
            // On failure the cache is left as it is, and the view only gets the error message.
            mView.showErrMsg(it.localizedMessage)
        })
    }
}
