/*
 * Loads a room's match schedule and the hot live room list through JSONP calls, and sends schedule
 * operations through a protobuf biz call, turning each response into view beans for
 * ScheduleContract.View. Each request is passed the lifecycle observable given to the constructor,
 * and each error callback reports the message through showErrMsg. Each match's reservation state
 * is read from the business service, whose reservation list cache is cleared after a successful
 * schedule operation.
 */
package com.bridalio.ui.room.presenter

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.google.gson.reflect.TypeToken
import com.bridalio.http.BusinessProtocol
import com.bridalio.http.resp.MatchRespBean
import com.bridalio.http.resp.RoomRespBean
import com.bridalio.service.ServiceRouter
import com.bridalio.ui.room.model.HotlLiveBean
import com.bridalio.ui.room.model.MatchBean
import com.tools.http.HttpReq
import com.tools.log.AppLogcat
import com.tools.tools.TimeUtils
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import org.json.JSONObject

class SchedulePresenterImpl : ScheduleContract.Presenter {

    constructor(
        mView: ScheduleContract.View,
        mContext: Context?,
        lifeObserver: Observable<FragmentEvent>?,
    ) : super(mView, mContext, lifeObserver)

    override fun getAnchorSchedule(roomNum: String) {
        // The schedule_ key built from roomNum is passed both to the request and to the result
        // handler below, so the two must stay identical.
        val callJson = BaseHttpUtils.getJsonPMethod(
            BusinessProtocol::class.java
        ).getAnchorSchedule(roomNum, "schedule_$roomNum", TimeUtils.getCurrentTimeSecond())

        BaseHttpUtils.getJsonPResultForFragment(
            "schedule_$roomNum",
            callJson,
            lifeObserver,
            {
                val matchResp = GsonUtils.fromJson(it, MatchRespBean::class.java)
                val beanList = arrayListOf<MatchBean>()
                // Each match is copied field by field into a MatchBean, keeping response order; a
                // response with no matches still reaches getAnchorScheduleSuccess with an empty
                // list.
                matchResp.matches.forEach {
                    val bean = MatchBean().apply {
                        categoryId = it.categoryId
                        categoryName = it.categoryName
                        subCateId = it.subCateId
                        scheduleId = it.scheduleId
                        subCateName = it.subCateName
                        matchTime = it.matchTime
                        guestIcon = it.guestIcon
                        guestName = it.guestName
                        hostIcon = it.hostIcon
                        hostName = it.hostName
                        // Status is 1 when the business service reports the scheduleId through
                        // isReservationFast, otherwise 2, so a match with scheduleId 7 that it
                        // reports gets 1.
                        reservationStatus = if (ServiceRouter.buinessService.isReservationFast(it.scheduleId)) {
                            1
                        } else {
                            2
                        }
                    }
                    beanList.add(bean)
                }

                mView.getAnchorScheduleSuccess(beanList)
            },
            {
                mView.showErrMsg(it.localizedMessage)
            }
        )
    }

    override fun getHotLiveList() {
        val callJson = BaseHttpUtils.getJsonPMethod(
            BusinessProtocol::class.java
        ).getHotLiveRoom("all_live_rooms", TimeUtils.getCurrentTimeSecond())

        BaseHttpUtils.getJsonPResultForFragment(
            "all_live_rooms",
            callJson,
            lifeObserver,
            {
                // A TypeToken is needed because a plain class literal would lose the Room element
                // type of the list.
                val type = object : TypeToken<MutableList<RoomRespBean.Room>>() {}
                GsonUtils.fromJson<MutableList<RoomRespBean.Room>>(
                    JSONObject(it).optJSONArray("hot").toString(),
                    type.type
                ).let {
                    // If the body has no hot array, optJSONArray gives null, its toString is the
                    // text null, Gson reads that as null, and this falls back to an empty list, so
                    // the view still gets a call.
                    val hotLiveList = it ?: mutableListOf()
                    val roomList = arrayListOf<HotlLiveBean>()
                    hotLiveList.forEach {
                        val bean = HotlLiveBean().apply {
                            anchor =
                                HotlLiveBean.Anchor().apply {
                                    // The bean always gets an Anchor object; when the room has no
                                    // anchor its fields are left at their defaults.
                                    if (it.anchor != null) {
                                        birthday = it.anchor!!.birthday
                                        uid = it.anchor!!.uid
                                        icon = it.anchor!!.icon
                                        gender = it.anchor!!.gender
                                        userType = it.anchor!!.userType
                                        nickName = it.anchor!!.nickName
                                    }
                                }
                            title = it.title
                            viewCount = it.viewCount
                            categoryName = it.categoryName
                            markType = it.markType
                            hd = it.hd
                            cover = it.cover
                            notice = it.notice
                            detail = it.detail
                            roomNum = it.roomNum
                        }
                        roomList.add(bean)
                    }
                    mView.getHotLiveList(roomList)
                }

            },
            {
                // Errors here are logged before being shown, unlike the other two requests.
                AppLogcat.logger.e(it.localizedMessage)
                mView.showErrMsg(it.localizedMessage)
            }
        )
    }

    /**
     * The operation value is handed back to the view on success so it can tell which operation
     * finished.
     */
    override fun operScheduleById(operation: Int, matchId: Long) {

        // request carrying the operation and the targeted match
        val operScheduleReq = object : HttpReq<com.obdavex.biz.pb.FYPB.FY_CLIENT>() {
            override fun getData() = com.bridalio.http.ReqCreator.operScheduleById(operation, matchId)
        }

        val callBiz = BaseHttpUtils.getBizMethod(
            BusinessProtocol::class.java
        ).operSchedultById(operScheduleReq)


        BaseHttpUtils.getResultForFragment(
            BaseRespBean::class.java,
            callBiz,
            lifeObserver,
            {
                // The cache is cleared before the view is told, so a reload the view starts from
                // scheduleSucc does not read the old reservation list.
                ServiceRouter.buinessService.clearReservationListCache()

                mView.scheduleSucc(operation)
            },
            {
                mView.showErrMsg(it.localizedMessage)
            }
        )
    }

    /**
     * Nothing is loaded at init; the view must call the request methods itself.
     */
    override fun autoLoadInInit() {

    }
}
