/*
 * Declares the recommendation contract: an empty view type and an abstract presenter, bound to
 * fragment lifecycle events, with loaders for banners, recommended matches and hot live rooms.
 */
package com.business.ui.live.presenter

import android.content.Context

import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.Observable

/**
 *@describe：直播中推荐的契约层
 */
object RecommendContract {

    interface View : BaseView {
    }

    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<FragmentEvent>) :
        BasePresenter<FragmentEvent, View>(mView, mContext, lifeObserver) {

        abstract fun getAdvertisingList()

        abstract fun getRecommendList()

        abstract fun getHotLiveRoom()

    }
}
