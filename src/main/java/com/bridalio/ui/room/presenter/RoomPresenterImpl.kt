/*
 * Backs the live-room screen: gifts, room detail and the hot-live list are fetched as JSONP, while
 * subscribe, send-gift and report requests go through the biz HTTP method. Each reply is mapped
 * from response beans into UI beans and handed to the view, and any failure goes to showErrMsg.
 * The three companion caches are shared by every instance, so once a load succeeds, later calls
 * are answered at once with no request. All requests are bound to lifeObserver.
 */
package com.bridalio.ui.room.presenter

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.common.event.ConcernChangeEvent
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.google.gson.reflect.TypeToken
import com.bridalio.http.BusinessProtocol
import com.bridalio.http.resp.GiftRespBean
import com.bridalio.http.resp.RoomRespBean
import com.bridalio.http.resp.SendGiftRespBean
import com.bridalio.ui.room.AttentionManager
import com.bridalio.ui.room.model.AnchorBean
import com.bridalio.ui.room.model.GiftBean
import com.bridalio.ui.room.model.HotlLiveBean
import com.bridalio.ui.room.model.RoomBean
import com.tools.event.EventBus
import com.tools.log.AppLogcat
import com.tools.tools.TimeUtils
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable
import org.json.JSONObject

class RoomPresenterImpl(mView: RoomContract.View, mContext: Context?, lifeObserver: Observable<ActivityEvent>?) : RoomContract.Presenter(mView, mContext, lifeObserver) {
    override fun autoLoadInInit() {

    }


    companion object {
        /**
         * Keyed by room number; once a room's detail is stored, every later getRoomInfo for that
         * number reads from here instead of the network.
         */
        var roomInfoCache = hashMapOf<String, RoomBean>()
        /**
         * Null means not loaded yet; a successful but empty reply is still cached as an empty
         * list, so it is not requested again.
         */
        var hotLiveCache: ArrayList<HotlLiveBean>? = null
        var giftListCache: ArrayList<GiftBean>? = null
    }

    override fun getGiftList() {
        // Cache hit: the view gets the stored list at once and no request is made.
        giftListCache?.let {
            mView.getGiftListSuccess(it)
        } ?: run {
            BaseHttpUtils.getJsonPResultForActivity("gifts",
                    BaseHttpUtils.getJsonPMethod(BusinessProtocol::class.java).getGiftList("gifts", TimeUtils.getCurrentTimeSecond()),
                    lifeObserver, {
                val giftBeanResp = GsonUtils.fromJson(it, GiftRespBean::class.java)
                val list = arrayListOf<GiftBean>()
                // A reply without giftList leaves the list empty, and that empty list is what gets
                // cached.
                giftBeanResp?.giftList?.forEach {
                    list.add(GiftBean().apply {
                        giftId = it.giftId
                        giftName = it.giftName
                        icon = it.icon
                        price = it.price
                    })
                }
                giftListCache = list
                mView.getGiftListSuccess(list)
            }, {
                mView.showErrMsg(it.localizedMessage)
            })
        }
    }

    override fun getRoomInfo(roomNum: String) {

        // The map is checked first, so a second call for the same room (e.g. "1001" twice) makes
        // only one request.
        if (roomInfoCache.containsKey(roomNum))
            mView.showData(roomInfoCache[roomNum], 0)
        else {
            BaseHttpUtils.getJsonPResultForActivity("detail",
                    BaseHttpUtils.getJsonPMethod(BusinessProtocol::class.java).getRoomInfo(roomNum, "detail", TimeUtils.getCurrentTimeSecond()),
                    lifeObserver, {
                val roomRespBean = GsonUtils.fromJson(it, RoomRespBean::class.java)
                // If the reply has no room, nothing is cached and the view gets neither showData
                // nor showErrMsg.
                roomRespBean?.room?.let { room ->
                    val bean = RoomBean().apply {
                        this.roomNum = room.roomNum
                        this.categoryName = room.categoryName
                        this.cover = room.cover
                        this.contact = room.contact
                        this.detail = room.detail
                        this.hd = room.hd
                        this.markType = room.markType
                        this.notice = room.notice
                        this.title = room.title
                        this.viewCount = room.viewCount
                        // The server's liveStatus is copied into isOnline.
                        this.isOnline = room.liveStatus
                        room.anchor?.let {
                            this.anchor = AnchorBean().apply {
                                this.uid = it.uid
                                this.detail = it.detail
                                this.birthday = it.birthday
                                this.gender = it.gender
                                this.icon = it.icon
                                this.nickName = it.nickName
                                this.userType = it.userType
                            }
                        }
                        // Stream URLs come from the top level of the reply, not from the room
                        // object, and stay unset when the reply has none.
                        roomRespBean.stream?.let {
                            this.stream = RoomBean.Stream().apply {
                                this.flv = it.flv
                                this.hdFlv = it.hdFlv
                                this.m3u8 = it.m3u8
                                this.hdM3u8 = it.hdM3u8
                            }
                        }
                    }
                    // Cached only after the bean is fully built, so a half-built entry is never
                    // stored.
                    roomInfoCache[roomNum] = bean
                    mView.showData(bean, 0)
                }
            }, {
                mView.showErrMsg(it.localizedMessage)
            })
        }

    }

    override fun operSubscribe(targetUid: Long, operation: Int) {
        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java,
                BaseHttpUtils.getBizMethod(BusinessProtocol::class.java).operSubscribe(OperSubscribeReq(targetUid, operation)),
                lifeObserver, {
            //刷新关注房间列表缓存
            AttentionManager.clearAttentionListCache()
            EventBus.publishEvent(ConcernChangeEvent())
            mView.operSubscribeSuccess(operation)
        }, {
            mView.showErrMsg(it.localizedMessage)
        })
    }

    override fun sentGift(receiver: Long, giftId: Int, count: Int, roomNum: String) {
        BaseHttpUtils.getResultForActivity(SendGiftRespBean::class.java,
                BaseHttpUtils.getBizMethod(BusinessProtocol::class.java).sendGift(SendGiftReq(receiver, giftId, count, roomNum)),
                lifeObserver, {
            // A null parsed reply skips sentGiftSuccess without any error message.
            it?.let {
                mView.sentGiftSuccess(it.score)
            }
        }, {
            mView.showErrMsg(it.localizedMessage)
        })
    }

    override fun getHotLiveList() {
        hotLiveCache?.let {
            mView.getHotLiveList(it)
        } ?: run {
            BaseHttpUtils.getJsonPResultForActivity("all_live_rooms",
                    BaseHttpUtils.getJsonPMethod(BusinessProtocol::class.java).getHotLiveRoom("all_live_rooms", TimeUtils.getCurrentTimeSecond()),
                    lifeObserver, {
                // A TypeToken carries the generic element type, which a plain class literal cannot
                // express for Gson.
                val type = object : TypeToken<ArrayList<RoomRespBean.Room>>() {}.type
                // Only the "hot" array is taken from the reply object; a null parse result falls
                // back to an empty list.
                val hotArray = JSONObject(it).optJSONArray("hot").toString()
                val parseshotCollects = GsonUtils.fromJson<ArrayList<RoomRespBean.Room>>(hotArray, type) ?: arrayListOf()
                val list = arrayListOf<HotlLiveBean>()
                parseshotCollects.forEach {
                    val hotLiveBean = HotlLiveBean()
                    // An Anchor is made for every room, so hotLiveBean.anchor is always set, but
                    // its fields keep their defaults when the room has no anchor.
                    val anchorBean = HotlLiveBean.Anchor()
                    it.anchor?.let {
                        anchorBean.birthday = it.birthday
                        anchorBean.uid = it.uid
                        anchorBean.icon = it.icon
                        anchorBean.gender = it.gender
                        anchorBean.userType = it.userType
                        anchorBean.nickName = it.nickName
                    }
                    hotLiveBean.anchor = anchorBean
                    hotLiveBean.title = it.title
                    hotLiveBean.viewCount = it.viewCount
                    hotLiveBean.categoryName = it.categoryName
                    hotLiveBean.markType = it.markType
                    hotLiveBean.hd = it.hd
                    hotLiveBean.cover = it.cover
                    hotLiveBean.notice = it.notice
                    hotLiveBean.detail = it.detail
                    hotLiveBean.roomNum = it.roomNum
                    hotLiveBean.isOnline = it.liveStatus
                    list.add(hotLiveBean)
                }
                // The whole list is cached only after every room is mapped.
                hotLiveCache = list
                mView.getHotLiveList(list)
            }, {
                // Unlike the other requests, this failure is also logged before being shown.
                AppLogcat.logger.e(it.localizedMessage)
                mView.showErrMsg(it.localizedMessage)
            })
        }

    }

    override fun reportRoom(roomNum: String, targetUid: Long, type: Int) {
        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java,
                BaseHttpUtils.getBizMethod(BusinessProtocol::class.java).reportRoom(ReportRoomReq(roomNum, targetUid, type)),
                lifeObserver, {
            // The view is told only that the report succeeded; nothing from the reply body is
            // used.
            mView.reportRoomNumSuccess()
        }, {
            mView.showErrMsg(it.localizedMessage)
        })
    }

}
