/*
 * Runs the feedback flow. uploadImage sends a local file to the file-upload endpoint and passes
 * the returned data to the view. commit checks the message and then posts the feedback request,
 * which is bound to the activity lifecycle observable. A successful commit publishes an
 * AdviseCreateEvent before it notifies the view. Failures in either call are shown through
 * showErrMsg.
 */
package com.business.ui.mine.presenter

import android.content.Context
import android.text.TextUtils

import com.business.R
import com.business.http.BusinssProtocol
import com.obdavex.zhibo.http.LoginProtocol
import com.business.http.ReqCreator
import com.common.event.AdviseCreateEvent
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.obdavex.biz.pb.FYPB
import com.tools.event.EventBus
import com.tools.http.HttpReq
import com.tools.log.AppLogcat
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable

class AdvisePresenterImpl(mView: AdviseContract.View, mContext: Context, lifeObserver: Observable<ActivityEvent>) :
    AdviseContract.Presenter(mView, mContext, lifeObserver) {
    override fun uploadImage(path: String) {
        BaseHttpUtils.uploadImage(
            BaseHttpUtils.getFileUploadMethod(LoginProtocol::class.java).uploadImage(
                ReqCreator.uploadImage(path), 0
            ),
            {
                // Only a response code of 200 counts as success; any other code shows the server's
                // desc text instead of the data.
                if (it.code == 200) {

                    mView.uploadImageSucc(it.data)
                } else {
                    mView.showErrMsg(it.desc)
                }
            },
            {
                // Transport or parsing failures reach this callback, which is separate from server
                // responses that carry a non-200 code.
                mView.showErrMsg(it.localizedMessage)
            })
    }


    override fun commit(type: Int, msg: String, contact: String, image: String) {
        // The message is trimmed first, so one made only of spaces is rejected here and no request
        // is sent.
        if(TextUtils.isEmpty(msg.trim())){
            mView.showErrMsg(mContext?.getString(R.string.please_input_feelblack))
            return
        }
        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java,
            BaseHttpUtils.getBizMethod(BusinssProtocol::class.java).feedback(object : HttpReq<FYPB.FY_CLIENT>() {
                override fun getData(): FYPB.FY_CLIENT {
                    return ReqCreator.feedback(type, msg, contact, image)
                }
            }),lifeObserver,{
                // The event is published before commitSucc, so subscribers get it even if the view
                // closes the screen as it reacts.
                EventBus.publishEvent(AdviseCreateEvent())
                mView.commitSucc()

            },{
                AppLogcat.logger.e(it.localizedMessage)
                mView.showErrMsg(it.localizedMessage)

            })
    }

    override fun autoLoadInInit() {

    }

}
