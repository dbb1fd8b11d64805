/*
 * Fetches two lists over HTTP and hands each to ConcernContract.View. getAttentionList requests a
 * ConcernRespBean and forwards its comperes. getHotLiveRoom requests a JSONP payload and maps its
 * "hot" array into RoomItemModel items. Both requests are bound to lifeObserver, and each failure
 * goes to showErrMsg with the throwable's localized message. autoLoadInInit does nothing, so
 * loading starts only when a caller invokes one of the two methods.
 */
package com.business.ui.concern.presenter

import android.content.Context

import com.blankj.utilcode.util.GsonUtils
import com.business.http.BusinssProtocol
import com.business.http.resp.ConcernRespBean
import com.business.http.resp.RoomRespBean
import com.business.ui.live.model.RoomItemModel
import com.common.http.BaseHttpUtils
import com.google.gson.reflect.TypeToken
import com.tools.tools.TimeUtils
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.Observable

import org.json.JSONObject

class ConcernPresenterImpl(mView: ConcernContract.View, mContext: Context?, lifeObserver: Observable<FragmentEvent>?) :
    ConcernContract.Presenter(mView, mContext, lifeObserver) {
    override fun autoLoadInInit() {

    }

    override fun getAttentionList() {
        BaseHttpUtils.getResultForFragment(
            ConcernRespBean::class.java,
            BaseHttpUtils.getBizMethod(BusinssProtocol::class.java)
                .getAttentionList(AttentionListHttpReq()),
            lifeObserver,
            {
                // The comperes are copied into a fresh list, so a null response or null comperes
                // still reaches the view as an empty list.
                val data = arrayListOf<ConcernRespBean.Room>()
                it?.comperes?.let { data.addAll(it) }
                mView.showAttentionData(data)
            },
            {
                mView.showErrMsg(it.localizedMessage)
            }
        )
    }

    override fun getHotLiveRoom() {
        // The key "all_live_rooms" is given to the result helper and also to getHotLiveRoom.
        // getHotLiveRoom also receives the current time in seconds from TimeUtils.
        BaseHttpUtils.getJsonPResultForFragment(
            "all_live_rooms",
            BaseHttpUtils.getJsonPMethod(BusinssProtocol::class.java)
                .getHotLiveRoom("all_live_rooms", TimeUtils.getCurrentTimeSecond()),
            lifeObserver,
            {
                // The anonymous TypeToken subclass keeps the generic List<RoomRespBean.Room> type
                // at runtime, so Gson can build Room elements rather than untyped maps.
                val type = object :TypeToken<List<RoomRespBean.Room>>(){}
                val hotJson=JSONObject(it).optJSONArray("hot").toString()
                // If Gson returns null, an empty list is used, and the view then receives an empty
                // list.
                val hotDataList = GsonUtils.fromJson<List<RoomRespBean.Room>>(hotJson,type.getType())?: arrayListOf()
                val data= arrayListOf<RoomItemModel>()
                // Each parsed room becomes one RoomItemModel, and the order of the "hot" array is
                // kept.
                hotDataList.forEach { roomBean->
                    data.add(RoomItemModel().apply {
                        anchor = RoomItemModel.Anchor().apply {
                            // Anchor keeps its defaults when the room has no anchor
                            if (roomBean.anchor != null) {
                                birthday = roomBean.anchor!!.birthday
                                uid = roomBean.anchor!!.uid
                                icon = roomBean.anchor!!.icon
                                gender = roomBean.anchor!!.gender
                                userType = roomBean.anchor!!.userType
                                nickName = roomBean.anchor!!.nickName
                            }
                        }
                        title = roomBean.title
                        viewCount = roomBean.viewCount
                        categoryName = roomBean.categoryName
                        markType = roomBean.markType
                        hd = roomBean.hd
                        cover = roomBean.cover
                        notice = roomBean.notice
                        detail = roomBean.detail
                        // Two fields change name on the model: bfAttention becomes attention here,
                        // and liveStatus becomes online below.
                        attention = roomBean.bfAttention
                        roomNum = roomBean.roomNum
                        online = roomBean.liveStatus
                    })
                }
                mView.showHotLiveRoomData(data)
            },
            {
                mView.showErrMsg(it.localizedMessage)
            }
        )

    }


}
