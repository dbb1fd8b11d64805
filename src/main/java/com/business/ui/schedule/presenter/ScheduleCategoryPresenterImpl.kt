/*
 * Loads schedule screen data and turns it into view models. Each method makes one request through
 * BaseHttpUtils, tied to lifeObserver. It parses the JSON reply with org.json and Gson, maps the
 * response beans to ScheduleBean or RoomItemModel, and passes the result to a View callback;
 * failures go to showErrMsg. The match list is flattened into one list in which a TIME header sits
 * before each run of matches that fall on the same local day, with coverTime giving the day key.
 * Booking changes clear ReservationManager's cache before the view is told.
 */
package com.business.ui.schedule.presenter

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.business.http.BusinssProtocol
import com.business.http.resp.AdvertisingRespBean
import com.business.http.resp.RoomRespBean
import com.business.http.resp.ScheduleRespBean
import com.business.ui.live.model.RoomItemModel
import com.business.ui.schedule.ReservationManager
import com.business.ui.schedule.model.ScheduleBean
import com.beldavik.Contacts
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.google.gson.reflect.TypeToken
import com.tools.log.AppLogcat
import com.tools.tools.TimeUtils
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

class ScheduleCategoryPresenterImpl(mView: ScheduleCategoryContract.View, mContext: Context?, lifeObserver: Observable<FragmentEvent>?) : ScheduleCategoryContract.Presenter(mView, mContext, lifeObserver) {

    /**
     * Has an empty body, so this hook sends no request.
     */
    override fun autoLoadInInit() {
    }

    /**
     * Requests the "matches" data with the current time in seconds. It then builds a list of date
     * headers and matches for the given type id and passes it to showSchedule.
     */
    override fun getScheduleCategoryContent(liveTypeId: Long) {
        BaseHttpUtils.getJsonPResultForFragment("matches",
                BaseHttpUtils.getJsonPMethod(BusinssProtocol::class.java)
                        .getSpecialMatch("matches", TimeUtils.getCurrentTimeSecond()),
                lifeObserver, {
                    // The response groups matches by type id as a string key. For example,
                    // liveTypeId 3 reads the array under "3". If the array is missing or Gson
                    // returns null, an empty list is used instead.
                    val dataStr = JSONObject(it).optJSONArray(liveTypeId.toString())?.toString()
                    // The anonymous TypeToken subclass keeps the full generic List type, so Gson
                    // builds Match objects and not plain maps.
                    val scheduleTypeToken = object : TypeToken<List<ScheduleRespBean.Match>?>() {}
                    val scheduleList = GsonUtils.fromJson<List<ScheduleRespBean.Match>>(dataStr, scheduleTypeToken.getType()) ?: arrayListOf()

                    val scheduleBeanList = arrayListOf<ScheduleBean>()
                    // Items keep the response order. A header is added only when a match's day
                    // differs from the day of the previous match, so a later match on an earlier
                    // day gets a new header. For example, days A, A, B, A give TIME, SCHEDULE,
                    // SCHEDULE, TIME, SCHEDULE, TIME, SCHEDULE.
                    scheduleList.forEach {

                        // The label is needed because inside the anchor apply block `this` is the
                        // Anchor. The anchor copies reach this bean's scheduleId through
                        // this@scheduleBean.
                        val scheduleBean = ScheduleBean(Contacts.ScheduleType.SCHEDULE).apply scheduleBean@{
                            categoryId = it.categoryId
                            categoryName = it.categoryName
                            guestIcon = it.guestIcon
                            guestName = it.guestName
                            hostIcon = it.hostIcon
                            hostName = it.hostName
                            matchTime = it.matchTime
                            scheduleId = it.scheduleId
                            status = it.status
                            // Status 1 marks a match that ReservationManager.isReservationFast
                            // reports as reserved; every other match gets 2.
                            reservationStatus = if (ReservationManager.isReservationFast(it.scheduleId)) {
                                1
                            } else {
                                2
                            }
                            subCateId = it.subCateId
                            subCateName = it.subCateName
                            // Each anchor is copied into a new Anchor tied to this schedule. A
                            // missing nested anchor gives an empty room number, not null.
                            it.anchors.forEach {
                                val scheduleAnchor = ScheduleBean.Anchor().apply {
                                    birthday = it.birthday
                                    gender = it.gender
                                    icon = it.icon
                                    nickName = it.nickName
                                    uid = it.uid
                                    userType = it.userType
                                    scheduleId = this@scheduleBean.scheduleId
                                    anchor = ScheduleBean.AnchorDto().apply {
                                        roomNum = it.anchor?.roomNum ?: ""
                                    }
                                }
                                this.anchors.add(scheduleAnchor)
                            }
                        }

                        // After the first pass the last item is always the previous SCHEDULE bean,
                        // so the check compares this match's day with the previous match's day. An
                        // empty list always starts with a header.
                        if (scheduleBeanList.size == 0 || coverTime(scheduleBeanList.last().matchTime) != coverTime(scheduleBean.matchTime)) {

                            // The header holds only the matchTime of the first match of its day.
                            val dateBean = ScheduleBean(Contacts.ScheduleType.TIME).apply {
                                matchTime = it.matchTime
                            }
                            scheduleBeanList.add(dateBean)
                        }

                        scheduleBeanList.add(scheduleBean)
                    }
                    // The view is called even when there are no matches, and then it gets an empty
                    // list.
                    mView.showSchedule(scheduleBeanList)

                }, {
                    AppLogcat.logger.e(it.localizedMessage)
                    mView.showErrMsg(it.localizedMessage)
                })
    }

    override fun getAllLiveRoom() {
        BaseHttpUtils.getJsonPResultForFragment("all_live_rooms",
                BaseHttpUtils.getJsonPMethod(BusinssProtocol::class.java)
                        .getSpecialRoom("all_live_rooms", TimeUtils.getCurrentTimeSecond()),
                lifeObserver, {
                    // Rooms are read from the array under the key "0".
                    val dataStr = JSONObject(it).optJSONArray("0").toString()
                    val allLiveRoomTypeToken = object : TypeToken<List<RoomRespBean.Room>?>() {}
                    val roomLis = GsonUtils.fromJson<List<RoomRespBean.Room>>(dataStr, allLiveRoomTypeToken.type) ?: arrayListOf()
                    // map keeps the response order and makes one RoomItemModel per room.
                    val roomItemModelList = roomLis.map {
                        RoomItemModel().apply {
                            anchor = RoomItemModel.Anchor().apply {
                                // A room without an anchor still gets a new Anchor object with
                                // default fields, so the model's anchor is not left unset.
                                if (it.anchor != null) {
                                    //@formatter:off
                                    birthday = it.anchor!!.birthday
                                    uid = it.anchor!!.uid
                                    icon = it.anchor!!.icon
                                    gender = it.anchor!!.gender
                                    userType = it.anchor!!.userType
                                    nickName = it.anchor!!.nickName
                                    //@formatter:on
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
                            // Some response fields are renamed here: bfAttention becomes attention
                            // and liveStatus becomes online.
                            attention = it.bfAttention
                            roomNum = it.roomNum
                            online = it.liveStatus
                        }
                    }
                    mView.getAllLiveRoom(roomItemModelList)

                }, {
                    mView.showErrMsg(it.localizedMessage)
                })

    }

    override fun getAdvertisingList() {
        BaseHttpUtils.getJsonPResultForFragment("banner",
                BaseHttpUtils.getJsonPMethod(BusinssProtocol::class.java)
                        .getAdvertisingList("banner", TimeUtils.getCurrentTimeSecond()),
                lifeObserver, {
                    // Ads are read from match, then android, in the response; either missing
                    // means no ads.
                    val dataStr = JSONObject(it).optJSONObject("match")?.optJSONArray("android")?.toString()
                    val advertisingTypeToken = object : TypeToken<List<AdvertisingRespBean.AdvertisingDto>?>() {}
                    val advertisingLis = GsonUtils.fromJson<List<AdvertisingRespBean.AdvertisingDto>>(dataStr, advertisingTypeToken.type)
                            ?: arrayListOf()

                    // Exactly one BANNER bean is always sent, holding every ad in response order.
                    // With no ads, showBanner still gets a one-item list whose ads list is empty.
                    val scheduleBeanList = arrayListOf<ScheduleBean>()
                    val bannerBean = ScheduleBean(Contacts.ScheduleType.BANNER)
                    advertisingLis.forEach {
                        val ad = ScheduleBean.Ad().apply {
                            advertisingId = it.advertisingId
                            place_type = it.place_type
                            openType = it.openType
                            sort = it.sort
                            imageUrl = it.imageUrl
                            content = it.content
                            redirectUrl = it.redirectUrl
                        }
                        bannerBean.ads.add(ad)
                    }
                    scheduleBeanList.add(bannerBean)
                    mView.showBanner(scheduleBeanList)
                }, {
                    mView.showErrMsg(it.localizedMessage)
                })

    }


    /**
     * Sends the operation code and match id as a business request, and reads the reply as a
     * BaseRespBean.
     */
    override fun operScheduleById(operation: Int, matchId: Long) {
        BaseHttpUtils.getResultForFragment(BaseRespBean::class.java,
                BaseHttpUtils.getBizMethod(BusinssProtocol::class.java)
                        .operSchedultById(OperScheduleReq(operation, matchId)),
                lifeObserver, {
                    //清除缓存数据
                    ReservationManager.clearReservationListCache()
                    // The operation code is returned unchanged, so the view can tell whether the
                    // booking was made or cancelled.
                    mView.scheduleSucc(operation)
                }, { it ->
                    mView.showErrMsg(it.localizedMessage)
                })


    }

    /**
     * Reads time as epoch milliseconds, as Date(long) does, and formats it as year-month-day in
     * the default time zone. Two matches an hour apart on the same local day give equal keys,
     * while times either side of local midnight do not.
     */
    private fun coverTime(time: Long): String {
        val date = Date(time)
        return SimpleDateFormat("yyyy-MM-dd").format(date)
    }


}
