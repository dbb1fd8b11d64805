/*
 * Defines what a schedule category screen and its presenter expect of each other, with the
 * presenter bound to fragment lifecycle events through BasePresenter. The view asks for matches by
 * type id, all live rooms, banner ads, or a booking change. The presenter answers through the
 * matching view callback.
 */
package com.business.ui.schedule.presenter

import android.content.Context
import com.business.ui.live.model.RoomItemModel
import com.business.ui.schedule.model.ScheduleBean
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable

object ScheduleCategoryContract {
    abstract class Presenter(mView: View, mContext: Context?, lifeObserver: Observable<FragmentEvent>?) :
        BasePresenter<FragmentEvent, View>(mView, mContext, lifeObserver) {
        /**
         * 加载内容
         */
        abstract fun getScheduleCategoryContent(liveTypeId: Long)

        /**
         * 获取全部直播房间
         */
        abstract fun getAllLiveRoom()

        /**
         * 获取banner数据
         */
        abstract fun getAdvertisingList()

        /**
         * 预约
         */
        abstract fun operScheduleById(operation:Int,matchId:Long)

    }

    /**
     * Both showSchedule and showBanner receive ScheduleBean lists, so the bean's type tells the
     * view which kind of row each item is.
     */
    interface View : BaseView {
        /**
         * 展示列表
         */
        fun showSchedule(data: List<ScheduleBean>)

        /**
         * 获取直播房间
         */
        fun getAllLiveRoom(data: List<RoomItemModel>)

        /**
         * 显示banner
         */
        fun showBanner(data: List<ScheduleBean>)

        /**
         * 预约/取消预约成功
         */
        fun scheduleSucc(operation:Int)

    }
}
