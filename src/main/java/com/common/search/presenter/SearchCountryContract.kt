/*
 * Pairs a country search view with an abstract presenter whose base class receives the view, a
 * context and a stream of activity lifecycle events.
 */
package com.common.search.presenter

import android.content.Context

import com.common.bean.CountryCodeInfoBean
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable

object SearchCountryContract {
    interface View : BaseView

    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<ActivityEvent>) :
            BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver) {
        /**
         * Each concrete presenter must supply this keyword search.
         */
        abstract fun getDataSearchList(keyword: String, dataList: MutableList<CountryCodeInfoBean>)
    }
}
