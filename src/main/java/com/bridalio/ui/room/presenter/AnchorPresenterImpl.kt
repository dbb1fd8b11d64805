/*
 * Sends a subscribe operation for a uid through BusinessProtocol and passes the fragment lifecycle
 * stream to the request helper. On success it invalidates the attention cache, broadcasts a
 * concern change and notifies the view. Failures reach the view as an error message.
 */
package com.bridalio.ui.room.presenter

import android.content.Context
import com.common.event.ConcernChangeEvent
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.bridalio.http.BusinessProtocol
import com.bridalio.ui.room.AttentionManager
import com.tools.event.EventBus
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable

class AnchorPresenterImpl(mView: AnchorContract.View, mContext: Context, lifeObserver: Observable<FragmentEvent>) :
    AnchorContract.Presenter(mView, mContext, lifeObserver) {

    override fun operSubscribe(uid: Long, operation: Int) {
        BaseHttpUtils.getResultForFragment(
            BaseRespBean::class.java,
            BaseHttpUtils.getBizMethod(BusinessProtocol::class.java).operSubscribe(OperSubscribeReq(uid, operation)),
            lifeObserver,
            {
                // The cache is cleared before the event is published, so any subscriber that
                // reloads attention data on that event finds the cache already empty.
                AttentionManager.clearAttentionListCache()
                EventBus.publishEvent(ConcernChangeEvent())
                mView.operSubscribeSuccess(operation)
            },
            {
                mView.showErrMsg(it.localizedMessage)
            }
        )
    }

    override fun autoLoadInInit() {
    }

}
