/*
 * Declares the presenter contract for loading a room's ranking by room id. The view adds no
 * callbacks of its own and relies on BaseView.
 */
package com.bridalio.ui.room.presenter

import android.content.Context
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable

object RankingContract {

    interface View : BaseView {
    }

    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<FragmentEvent>) :
        BasePresenter<FragmentEvent, View>(mView, mContext, lifeObserver) {

        abstract fun getRankingList(roomId: String)

    }

}
