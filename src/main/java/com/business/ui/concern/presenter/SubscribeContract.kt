/*
 * Declares the contract for a reservation screen. The presenter loads the reservation list and
 * applies an operation code to a match id. The view is told which operation succeeded.
 */
package com.business.ui.concern.presenter

import android.content.Context

import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.Observable

object SubscribeContract {
    interface View : BaseView {
        fun scheduleSucc(operation: Int)
    }

    abstract class Presenter(mView: SubscribeContract.View, mContext: Context?, lifeObserver: Observable<FragmentEvent>?) : BasePresenter<FragmentEvent, SubscribeContract.View>(mView, mContext, lifeObserver) {
        abstract fun getReservationList()
        abstract fun operScheduleById(operation:Int,matchId:Long)
    }
}
