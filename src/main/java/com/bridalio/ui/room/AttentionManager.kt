/*
 * Answers whether the user follows a given room from a followed-room list kept in memory and as
 * JSON in shared preferences. isAttention checks the in-memory list first, then the stored JSON,
 * then a network fetch that fills both. Every answer goes through the callback, either at once or
 * after the request finishes. clearAttentionListCache empties both layers so that the next check
 * fetches again.
 */
package com.bridalio.ui.room

import android.text.TextUtils
import com.common.account.AccountManager
import com.common.http.BaseHttpUtils
import com.common.sp.CachePref
import com.bridalio.http.BusinessProtocol
import com.bridalio.http.resp.ConcernRespBean
import com.tools.gson.GsonInstanceCreator
import com.tools.http.HttpReq
import com.tools.storage.sp.SharePreferencesStorage

object AttentionManager {

        /**
         * Shared followed-room list; empty means either not loaded yet or loaded with no rooms,
         * and both cases fall through to the stored JSON.
         */
        private val mAttentionListCache = ArrayList<ConcernRespBean.Room>()


        fun clearAttentionListCache() {
                mAttentionListCache.clear()
                var storage = SharePreferencesStorage.createStorageInstance(
                        CachePref::class.java
                )
                // An empty stored string makes isAttention treat the stored list as absent and go
                // to the network.
                storage.putAttentionList("")
        }

        fun isAttention(roomNum: String, success: (Boolean) -> Unit) {
                // Without a login account the answer is false, and no cache is read or filled.
                if (AccountManager.hasLoginAccount()) {
                        if (mAttentionListCache.isEmpty()) {
                                var storage = SharePreferencesStorage.createStorageInstance(
                                        CachePref::class.java
                                )
                                var attentionList = storage.getAttentionList()
                                // Only an empty stored string triggers a fetch; after a fetch that
                                // returned no rooms, the stored value is the JSON of an empty
                                // list, so later calls parse it and answer false without a
                                // request.
                                if (TextUtils.isEmpty(attentionList)) {
                                        BaseHttpUtils.getResultForFragment(
                                                ConcernRespBean::class.java,
                                                BaseHttpUtils.getBizMethod(BusinessProtocol::class.java)
                                                        .getAttentionList(object : HttpReq<com.obdavex.biz.pb.FYPB.FY_CLIENT>() { override fun getData() = com.bridalio.http.ReqCreator.getAttentionList()
                                                        }),
                                                null,
                                                {
                                                        // Clearing first makes the response replace the list
                                                        // rather than add to it; a null body or null
                                                        // comperes leaves it empty.
                                                        mAttentionListCache.clear()
                                                        it?.let { concernRespBean ->
                                                                concernRespBean.comperes?.let { dataInfos ->
                                                                        mAttentionListCache.addAll(dataInfos)
                                                                }

                                                        }
                                                        // Persists what was just loaded, so the stored layer
                                                        // matches memory.
                                                        storage.putAttentionList(GsonInstanceCreator.defaultGson.toJson(mAttentionListCache))
                                                        var isAttention = false
                                                        // The scan does not stop at a match, so duplicates
                                                        // do no harm; for example, rooms A and B checked
                                                        // against B give true.
                                                        mAttentionListCache.forEach {
                                                                if (it.roomNum == roomNum) {
                                                                        isAttention = true
                                                                }
                                                        }
                                                        success.invoke(isAttention)
                                                }) {
                                                // The trailing callback answers false and leaves
                                                // both cache layers untouched.
                                                success.invoke(false)
                                        }
                                } else {
                                        var attentionListArray = GsonInstanceCreator.defaultGson.fromJson(attentionList,Array<ConcernRespBean.Room>::class.java)
                                        // The memory list was empty on this path, so adding the
                                        // parsed array cannot duplicate entries.
                                        mAttentionListCache.addAll(attentionListArray)

                                        var isAttention = false
                                        mAttentionListCache.forEach {
                                                if (it.roomNum == roomNum) {
                                                        isAttention = true
                                                }
                                        }
                                        success.invoke(isAttention)
                                }
                        } else {
                                // A non-empty memory list is used without rereading storage or the
                                // network.
                                var isAttention = false
                                mAttentionListCache.forEach {
                                        if (it.roomNum == roomNum) {
                                                isAttention = true
                                        }
                                }
                                success.invoke(isAttention)
                        }
                } else {
                        success.invoke(false)
                }
        }

}
