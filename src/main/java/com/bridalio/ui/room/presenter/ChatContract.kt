/*
 * Declares the chat screen's view callbacks and presenter requests: chatter status, blocking, the
 * gift list and gift sending. Each request has a matching success callback on the view.
 * showLoading and closeLoading wrap the status and block requests in ChatPresenterImpl.
 */
package com.bridalio.ui.room.presenter

import android.content.Context
import com.bridalio.ui.room.model.GiftBean
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable

object ChatContract {

    interface View : BaseView {

        fun getChaterStatusSuccess(status: Int, type: Int, time: Int)

        fun blockSuccess(status: Int)

        fun getGiftListSuccess(giftList: ArrayList<GiftBean>)

        fun sentGiftSuccess(score: Int)

        fun showLoading()

        fun closeLoading()

    }

    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<FragmentEvent>) :
        BasePresenter<FragmentEvent, View>(mView, mContext, lifeObserver) {

        abstract fun getChaterStatus(uid: Long, roomNum: String)

        /**
         * roomNum and time are nullable and are passed into BlockChaterReq as given.
         */
        abstract fun blockChater(uid: Long, roomNum: String?, status: Int, time: Int?)

        abstract fun getGiftList()

        abstract fun sentGift(receiver: Long, giftId: Int, count: Int, roomNum: String)

    }

}
