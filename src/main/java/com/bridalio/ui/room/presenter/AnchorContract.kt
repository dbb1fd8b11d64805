/*
 * Declares the view callback and presenter action for a subscribe operation on a user id. The
 * presenter receives its view, a context and a fragment lifecycle event stream.
 */
package com.bridalio.ui.room.presenter

import android.content.Context
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable

object AnchorContract {

    interface View : BaseView {

        fun operSubscribeSuccess(operation: Int)

    }

    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<FragmentEvent>) :
        BasePresenter<FragmentEvent, View>(mView, mContext, lifeObserver) {

        abstract fun operSubscribe(uid: Long, operation: Int)

    }

}
