/*
 * Runs each chat request through BaseHttpUtils, tied to the fragment lifecycle stream, and turns
 * the results into view callbacks. The status and block calls show a loading indicator and close
 * it on both success and failure. The gift list comes back as JSON text that Gson parses here into
 * GiftBean objects. Gift sending reports only the returned score. autoLoadInInit is empty, so
 * nothing is fetched until a method is called.
 */
package com.bridalio.ui.room.presenter

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.bridalio.http.BusinessProtocol
import com.bridalio.http.resp.ChaterStatusRespBean
import com.bridalio.http.resp.GiftRespBean
import com.bridalio.http.resp.SendGiftRespBean
import com.bridalio.ui.room.model.GiftBean
import com.tools.tools.TimeUtils
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable

class ChatPresenterImpl(mView: ChatContract.View, mContext: Context, lifeObserver: Observable<FragmentEvent>) :
    ChatContract.Presenter(mView, mContext, lifeObserver) {

    override fun getChaterStatus(uid: Long, roomNum: String) {
        mView.showLoading()
        BaseHttpUtils.getResultForFragment(
            ChaterStatusRespBean::class.java,
            BaseHttpUtils.getBizMethod(BusinessProtocol::class.java)
                .getChaterStatus(ChaterStatusReq(uid, roomNum)),
            lifeObserver,
            {
                // A null response skips the status callback, but closeLoading below still runs, so
                // the indicator never stays open.
                it?.let {
                    mView.getChaterStatusSuccess(it.status, it.type, it.time)
                }
                mView.closeLoading()
            },
            {
                mView.showErrMsg(it.localizedMessage)
                mView.closeLoading()
            }
        )
    }

    /**
     * The view gets back the status argument it sent, not a value from the response, because the
     * response is read only as BaseRespBean.
     */
    override fun blockChater(uid: Long, roomNum: String?, status: Int, time: Int?) {
        mView.showLoading()
        BaseHttpUtils.getResultForFragment(
            BaseRespBean::class.java,
            BaseHttpUtils.getBizMethod(BusinessProtocol::class.java)
                .blockChater(BlockChaterReq(uid, roomNum, status, time)),
            lifeObserver,
            {
                mView.closeLoading()
                // Loading is closed before blockSuccess, so the indicator is already gone when the
                // view reacts to the new status.
                mView.blockSuccess(status)
            },
            {
                mView.closeLoading()
                mView.showErrMsg(it.localizedMessage)
            }
        )
    }

    override fun getGiftList() {
        BaseHttpUtils.getJsonPResultForFragment(
            "gifts",
            BaseHttpUtils.getJsonPMethod(BusinessProtocol::class.java)
                .getGiftList("gifts", TimeUtils.getCurrentTimeSecond()),
            lifeObserver,
            {
                // If parsing gives null, or giftList is null, the view still gets an empty list,
                // never null. For example, three parsed gifts become three GiftBeans with giftId,
                // giftName, icon and price copied over.
                val resp = GsonUtils.fromJson(it, GiftRespBean::class.java)
                val list = ArrayList<GiftBean>()
                resp?.let {
                    resp.giftList?.let {
                        it.forEach { item ->
                            list.add(
                                GiftBean().apply {
                                    giftId = item.giftId
                                    giftName = item.giftName
                                    icon = item.icon
                                    price = item.price
                                }
                            )
                        }
                    }
                }
                mView.getGiftListSuccess(list)
            },
            {
                mView.showErrMsg(it.localizedMessage)
            }
        )
    }

    override fun sentGift(receiver: Long, giftId: Int, count: Int, roomNum: String) {
        BaseHttpUtils.getResultForFragment(
            SendGiftRespBean::class.java,
            BaseHttpUtils.getBizMethod(BusinessProtocol::class.java)
                .sendGift(SendGiftReq(receiver, giftId, count, roomNum)),
            lifeObserver,
            {
                // Unlike the status call, no loading indicator is involved, and a null response
                // produces no view callback at all.
                it?.let {
                    mView.sentGiftSuccess(it.score)
                }
            },
            {
                mView.showErrMsg(it.localizedMessage)
            }
        )
    }

    override fun autoLoadInInit() {

    }

}
