/*
 * Defines what a schedule detail screen and its presenter expect of each other, with the presenter
 * bound to activity lifecycle events. The presenter loads one schedule by id and books or cancels
 * by match id. The view is told only when a booking change succeeds.
 */
package com.business.ui.schedule.presenter

import android.content.Context
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

object ScheduleDetailContract {
    abstract class Presenter(mView: View, mContext: Context?, lifeObserver: Observable<ActivityEvent>?) :
        BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver) {
        /**
         * 加载内容
         */
        abstract fun getScheduleDetail(scheduleId:Long)
        abstract fun operScheduleById(operation:Int,matchId:Long)
    }

    interface View : BaseView {
        /**
         * 预约/取消预约成功
         */
        fun scheduleSucc(operation:Int)

    }
}
