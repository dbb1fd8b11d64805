/*
 * Declares the contract between a fragment view and its presenter for two lists: the presenter
 * loads the attention list and the hot live rooms, and the view receives each result as a list.
 * Failures are reported through the inherited BaseView.
 */
package com.business.ui.concern.presenter

import android.content.Context

import com.business.http.resp.ConcernRespBean
import com.business.ui.live.model.RoomItemModel
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.Observable

object ConcernContract {
    interface View : BaseView {
        fun showAttentionData(comperes: List<ConcernRespBean.Room>)
        fun showHotLiveRoomData(data: List<RoomItemModel>)
    }

    /**
     * The presenter passes the view, context and fragment lifecycle event stream to BasePresenter,
     * which ties requests to the fragment lifecycle.
     */
    abstract class Presenter(mView: View, mContext: Context?, lifeObserver: Observable<FragmentEvent>?) :
        BasePresenter<FragmentEvent, View>(mView, mContext, lifeObserver) {
        abstract fun getAttentionList()
        abstract fun getHotLiveRoom()
    }
}
