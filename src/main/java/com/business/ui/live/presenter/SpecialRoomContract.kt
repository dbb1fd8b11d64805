/*
 * Declares the special-room contract: an empty view type and a presenter bound to fragment
 * lifecycle events.
 */
package com.business.ui.live.presenter

import android.content.Context

import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.Observable

/**
 *@describe：专场房的契约层
 */
object SpecialRoomContract {
    interface View : BaseView {

    }

    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<FragmentEvent>) :
        BasePresenter<FragmentEvent, View>(mView, mContext, lifeObserver) {

        /**
         * Loads the rooms of the type whose id is given.
         */
        abstract fun getSpecialRoom(liveTypeId : Long)
    }
}
