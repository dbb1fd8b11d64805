/*
 * Declares the room screen's contract: subscription changes, hot live list, gifts, room reporting
 * and room info. Each has a matching view callback, except getRoomInfo, which has none here. The
 * presenter is tied to an activity lifecycle stream.
 */
package com.bridalio.ui.room.presenter

import android.content.Context
import com.bridalio.ui.room.model.GiftBean
import com.bridalio.ui.room.model.HotlLiveBean
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

object RoomContract {

    interface View : BaseView {

        fun operSubscribeSuccess(operation: Int)

        fun getHotLiveList(list: ArrayList<HotlLiveBean>)

        fun getGiftListSuccess(list: ArrayList<GiftBean>)

        fun sentGiftSuccess(score: Int)

        fun reportRoomNumSuccess()

    }

    /**
     * Unlike the fragment contracts, this one is tied to ActivityEvent, and both context and
     * lifeObserver may be null.
     */
    abstract class Presenter(mView: View, mContext: Context?, lifeObserver: Observable<ActivityEvent>?) :
        BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver) {

        abstract fun operSubscribe(targetUid: Long, operation: Int)

        abstract fun getHotLiveList()

        abstract fun getGiftList()

        abstract fun sentGift(receiver: Long, giftId: Int, count: Int, roomNum: String)

        abstract fun reportRoom(roomNum: String, targetUid: Long, type: Int)

        abstract fun getRoomInfo(roomNum: String)

    }

}
