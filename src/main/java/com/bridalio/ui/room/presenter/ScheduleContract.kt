/*
 * Defines the schedule screen's contract, in which a fragment-scoped presenter loads an anchor's
 * match schedule and hot-live list and runs schedule operations by match id, passing results back
 * through the matching View callbacks.
 */
package com.bridalio.ui.room.presenter

import android.content.Context
import com.bridalio.ui.room.model.HotlLiveBean
import com.bridalio.ui.room.model.MatchBean
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable

object ScheduleContract {
    abstract class Presenter(mView: ScheduleContract.View, mContext: Context?, lifeObserver: Observable<FragmentEvent>?) : BasePresenter<FragmentEvent, View>(mView, mContext, lifeObserver) {

        abstract fun getAnchorSchedule(roomNum: String)

        abstract fun getHotLiveList()

        abstract fun operScheduleById(operation: Int, matchId: Long)

    }

    interface View : BaseView {

        fun getAnchorScheduleSuccess(matchtList: ArrayList<MatchBean>)

        fun getHotLiveList(hotliveList: ArrayList<HotlLiveBean>)

        /**
         * Receives the same operation code that was passed to operScheduleById.
         */
        fun scheduleSucc(operation: Int)

    }
}
