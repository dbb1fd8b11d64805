/*
 * Fills the live recommendation screen from three independent requests: banner ads, recommended
 * matches and hot live rooms. Each loader builds a request from BusinssProtocol using its key and
 * the current time in seconds. It then passes that request, with the fragment lifecycle
 * observable, to getJsonPResultForFragment along with a success callback and an error callback. On
 * success the response string is parsed and its entries are copied into view models, which are
 * wrapped in a single LiveItemModel tagged with the section type. The view receives one showData
 * call per section, told apart by that type, and a localized error message on failure.
 */
package com.business.ui.live.presenter

import android.content.Context

import com.blankj.utilcode.util.GsonUtils
import com.business.http.BusinssProtocol
import com.business.http.resp.AdvertisingRespBean
import com.business.http.resp.LiveRespBean
import com.business.http.resp.RoomRespBean
import com.business.ui.live.model.AdsvertingItemModel
import com.business.ui.live.model.LiveItemModel
import com.business.ui.live.model.MatchItemModel
import com.business.ui.live.model.RoomItemModel
import com.beldavik.Contacts
import com.common.http.BaseHttpUtils
import com.google.gson.reflect.TypeToken
import com.tools.tools.TimeUtils
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.Observable

import org.json.JSONObject

/**
 *@describe：直播的推荐Presenter实现类
 */
class RecommendPresenterImpl(
    mView: RecommendContract.View,
    mContext: Context,
    lifeObserver: Observable<FragmentEvent>
) :
    RecommendContract.Presenter(mView, mContext, lifeObserver) {

    /**
     * Loads nothing on init; data appears only after a caller invokes the get methods.
     */
    override fun autoLoadInInit() {
    }

    override fun getAdvertisingList() {
        var advertisingList = BaseHttpUtils.getJsonPMethod(BusinssProtocol::class.java)
            .getAdvertisingList(
                "banner",
                TimeUtils.getCurrentTimeSecond()
            )
        // The key used for the protocol call is repeated here together with the fragment lifecycle
        // observable.
        BaseHttpUtils.getJsonPResultForFragment("banner",advertisingList, lifeObserver, {

            //后台导致javabean照成的解析操作
            val jsonObject = JSONObject(it)
            // Banner entries sit in the "android" array of the "index" object, not at the top
            // level.
            val adsver = jsonObject.optJSONObject("index")
            val adsverArray = adsver.optJSONArray("android")
            // The array is turned back into a string so that Gson can parse it against a typed
            // list.
            val obstring = adsverArray.toString()
            // The anonymous TypeToken subclass keeps the List element type, which a plain class
            // literal would lose to erasure.
            val typeToken = object : TypeToken<List<AdvertisingRespBean.AdvertisingDto>>() {}
            // A null parse result becomes an empty list, so the loop below simply runs zero times.
            val advertisingTypeList =
                (GsonUtils.fromJson<List<AdvertisingRespBean.AdvertisingDto>>(obstring, typeToken.type)
                    ?: ArrayList())

            val liveItemModelList = ArrayList<LiveItemModel>()
            // Every ad goes into this one item, so the banner section is a single row holding all
            // the ads.
            val itemModel = LiveItemModel(Contacts.LiveType.BANNER)
            advertisingTypeList?.let {
                for (adsver in it) {
                    val adsverItem = AdsvertingItemModel()
                    adsverItem.advertisingId = adsver.advertisingId
                    adsverItem.place_type = adsver.place_type
                    adsverItem.openType = adsver.openType
                    adsverItem.sort = adsver.sort
                    adsverItem.imageUrl = adsver.imageUrl
                    adsverItem.content = adsver.content
                    adsverItem.redirectUrl = adsver.redirectUrl
                    itemModel.adsList.add(adsverItem)
                }
            }
            // With no ads the view is not called at all, so it keeps whatever it showed before.
            if (itemModel.adsList.isNotEmpty()) {
                liveItemModelList.add(itemModel)
                mView.showData(liveItemModelList, Contacts.LiveType.BANNER)
            }
        }, {
            mView.showErrMsg(it.localizedMessage)
        })
    }


    override fun getRecommendList() {
        var recommendList = BaseHttpUtils.getJsonPMethod(BusinssProtocol::class.java)
            .getRecommendList(
                "match_recommend",
                TimeUtils.getCurrentTimeSecond()
            )
        BaseHttpUtils.getJsonPResultForFragment(
            "match_recommend",
            recommendList,
            lifeObserver,
            {
                // Unlike the other two loaders, the whole body maps straight onto LiveRespBean; a
                // null result shows nothing.
                val matchrespbean = GsonUtils.fromJson<LiveRespBean>(it, LiveRespBean::class.java)
                matchrespbean?.let {
                    val liveItemModelList = ArrayList<LiveItemModel>()
                    val itemModel = LiveItemModel(Contacts.LiveType.COMPETITION)
                    // A null or empty matches list adds nothing, and the check below then skips
                    // showData.
                    it.matches?.takeIf { it.isNotEmpty() }?.forEach {
                        val m = MatchItemModel()
                        m.scheduleId = it.scheduleId
                        m.categoryId = it.categoryId
                        m.categoryName = it.categoryName
                        m.subCateId = it.subCateId
                        m.subCateName = it.subCateName
                        m.subCateIcon = it.subCateIcon
                        m.hostName = it.hostName
                        m.hostIcon = it.hostIcon
                        m.guestName = it.guestName
                        m.guestIcon = it.guestIcon
                        m.matchTime = it.matchTime
                        m.reservationStatus = it.reservationStatus
                        m.categoryIcon = it.categoryIcon
                        itemModel.matchList.add(m)
                    }
                    if (itemModel.matchList.isNotEmpty()) {
                        liveItemModelList.add(itemModel)
                        mView.showData(liveItemModelList, Contacts.LiveType.COMPETITION)
                    }
                }
            },
            {
                mView.showErrMsg(it.localizedMessage)
            })
    }

    override fun getHotLiveRoom() {
        var hotLiveRoom = BaseHttpUtils.getJsonPMethod(BusinssProtocol::class.java)
            .getHotLiveRoom("all_live_rooms", TimeUtils.getCurrentTimeSecond())
        BaseHttpUtils.getJsonPResultForFragment("all_live_rooms",hotLiveRoom, lifeObserver, {
            //后台导致javabean照成的解析操作
            val jsonObject = JSONObject(it)
            // Hot rooms are read from the top-level "hot" array.
            val hotArray = jsonObject.optJSONArray("hot")
            val obstring = hotArray.toString()
            val typeToken = object : TypeToken<List<RoomRespBean.Room>>() {}
            val hotRoomList = GsonUtils.fromJson<List<RoomRespBean.Room>>(obstring, typeToken.type)
                ?: ArrayList<RoomRespBean.Room>()

            val liveItemModelList = ArrayList<LiveItemModel>()
            val itemModel = LiveItemModel(Contacts.LiveType.LIVE)

            for (room in hotRoomList) {
                val item = RoomItemModel()
                // An Anchor is created for every room, so item.anchor is never null; when the room
                // has no anchor data, its fields keep their defaults.
                val anchor = RoomItemModel.Anchor()

                room.anchor?.let {
                    anchor.birthday = it.birthday
                    anchor.uid = it.uid
                    anchor.icon = it.icon
                    anchor.gender = it.gender
                    anchor.userType = it.userType
                    anchor.nickName = it.nickName
                }
                item.anchor = anchor
                item.title = room.title
                item.viewCount = room.viewCount
                item.categoryName = room.categoryName
                item.markType = room.markType
                item.hd = room.hd
                item.cover = room.cover
                item.notice = room.notice
                item.detail = room.detail
                // Field names differ here: bfAttention feeds attention, and liveStatus feeds
                // online.
                item.attention = room.bfAttention
                item.roomNum = room.roomNum
                item.online = room.liveStatus
                itemModel.roomList.add(item)
            }
            // Same rule as the other sections: an empty room list leaves the view untouched.
            if (itemModel.roomList.isNotEmpty()) {
                liveItemModelList.add(itemModel)
                mView.showData(liveItemModelList, Contacts.LiveType.LIVE)
            }
        }, {
            mView.showErrMsg(it.localizedMessage)
        })
    }
}
