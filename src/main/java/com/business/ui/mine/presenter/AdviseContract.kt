/*
 * Declares the feedback screen contract: the presenter uploads an image and submits feedback, and
 * the view gets the uploaded image URL through uploadImageSucc and a completion signal through
 * commitSucc.
 */
package com.business.ui.mine.presenter

import android.content.Context

import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable

object AdviseContract {
    interface View : BaseView {
        fun uploadImageSucc(url:String)
        fun commitSucc()
    }

    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<ActivityEvent>) :
        BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver) {
        abstract fun uploadImage(path:String)
        abstract fun commit(type:Int,msg:String,contact:String,image:String)
    }
}
