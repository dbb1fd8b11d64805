/*
 * Defines the profile screen's contract: the view gets one success callback for each presenter
 * operation, and errors reach it through the showErrMsg it inherits from BaseView. The presenter
 * passes an optional ActivityEvent stream on to BasePresenter.
 */
package com.business.ui.mine.presenter

import android.content.Context

import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable

object MineInfoContract {
    interface View : BaseView {
        fun logoutSuccess()
        fun uploadImageSucc(url: String)
        fun updateUsreIconSucc(icon: String)
        fun updateUsreGenderSucc(gender:Int)
        fun updateUsreBirthdaySucc(birthday:Long)
    }

    /**
     * mContext may be null here, unlike in the presenter for the phone-and-password screen.
     */
    abstract class Presenter(
        mView: View,
        mContext: Context?,
        lifeObserver: Observable<ActivityEvent>?
    ) :
        BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver) {
        /**
         *  退出登录
         */
        abstract fun logout()
        abstract fun uploadImage(path: String)
        abstract fun updateUsreIcon(icon:String)
        abstract fun updateUsreGender(gender:Int)
        abstract fun updateUsreBirthday(birthday:Long)
    }
}
