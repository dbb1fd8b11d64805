/*
 * Loads the rooms for one special-room type. It requests the whole room response under the
 * "all_live_rooms" key and picks the array for the given type id. Each room is copied into a
 * RoomItemModel, and the flat list is passed to the view; failures go to showErrMsg with the
 * localized message. Nothing loads on init.
 */
package com.business.ui.live.presenter

import android.content.Context

import com.blankj.utilcode.util.GsonUtils
import com.business.http.BusinssProtocol
import com.business.http.resp.RoomRespBean
import com.business.ui.live.model.RoomItemModel
import com.common.http.BaseHttpUtils
import com.google.gson.reflect.TypeToken
import com.tools.tools.TimeUtils
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.Observable

import org.json.JSONObject

/**
 *@describe：专场数据的实现
 */
class SpecialRoomPresenterImpl(
    mView: SpecialRoomContract.View,
    mContext: Context,
    lifeObserver: Observable<FragmentEvent>
) : SpecialRoomContract.Presenter(mView, mContext, lifeObserver) {

    override fun autoLoadInInit() {
    }


    override fun getSpecialRoom(liveTypeId: Long) {

        // liveTypeId does not change the request; it only selects which array of the response is
        // read.
        var specialRoom = BaseHttpUtils.getJsonPMethod(BusinssProtocol::class.java)
            .getSpecialRoom("all_live_rooms", TimeUtils.getCurrentTimeSecond())
        BaseHttpUtils.getJsonPResultForFragment("all_live_rooms",specialRoom, lifeObserver, {
            //后台导致javabean照成的解析操作
            val jsonObject = JSONObject(it)
            // Rooms are keyed by the id written as a decimal string, e.g. 12 reads the "12" array;
            // a type missing from the response has no rooms.
            val roomArray = jsonObject.optJSONArray(liveTypeId.toString())
            val obstring = roomArray?.toString()
            val typeToken = object : TypeToken<List<RoomRespBean.Room>>() {}
            // A null parse result becomes an empty list.
            val hotRoomList = GsonUtils.fromJson<List<RoomRespBean.Room>>(obstring, typeToken.type)
                ?: ArrayList<RoomRespBean.Room>()
            val list =ArrayList<RoomItemModel>()
            for (room in hotRoomList) {
                val item = RoomItemModel()
                // An Anchor is always attached, even when the room carries none, so views can read
                // it without a null check.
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
                // bfAttention and liveStatus are copied into attention and online.
                item.attention = room.bfAttention
                item.roomNum = room.roomNum
                item.online = room.liveStatus
                list.add(item)
            }
            // On success the list is shown even when it is empty, unlike the recommend sections,
            // and 0 is passed as the type argument.
            mView.showData(list, 0)
        }, {
            mView.showErrMsg(it.localizedMessage)
        })
    }


}
