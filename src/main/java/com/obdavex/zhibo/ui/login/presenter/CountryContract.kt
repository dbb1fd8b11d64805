/*
 * Declares the country-list MVP pair: the view adds nothing to BaseView, and the presenter, built
 * on BasePresenter with activity lifecycle events, must supply getCountryList.
 */
package com.obdavex.zhibo.ui.login.presenter

import android.content.Context
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

object CountryContract {

    interface View : BaseView {

    }

    abstract class Presenter(
        mView: View,
        mContext: Context,
        lifeObserver: Observable<ActivityEvent>
    ) :
        BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver) {
        abstract fun getCountryList()
    }
}
