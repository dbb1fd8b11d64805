/*
 * Answers whether a schedule id is among the logged-in user's reservations, checking three places
 * in turn: an in-memory list, a JSON copy in preferences, then a network request for page 1 with
 * Int.MAX_VALUE as the size. A fetched list is written back to preferences, so a later cold start
 * can skip the network. clearReservationListCache empties memory and preferences, which makes the
 * next isReservation call fetch again.
 */
package com.business.ui.schedule

import android.text.TextUtils
import com.business.http.BusinssProtocol
import com.business.http.ReqCreator
import com.business.http.resp.ScheduleRespBean
import com.common.account.AccountManager
import com.common.http.BaseHttpUtils
import com.common.sp.CachePref
import com.obdavex.biz.pb.FYPB
import com.tools.gson.GsonInstanceCreator
import com.tools.http.HttpReq
import com.tools.storage.sp.SharePreferencesStorage

object ReservationManager {

    /**
     * An empty list counts as not loaded, so a user with no reservations goes back to preferences
     * on every isReservation call.
     */
    private val mReservationListCache = ArrayList<ScheduleRespBean.Match>()

    fun clearReservationListCache() {
        mReservationListCache.clear()
        // An empty string makes TextUtils.isEmpty true in isReservation, which sends the next
        // lookup to the network.
        SharePreferencesStorage.createStorageInstance(CachePref::class.java).putReservationList("")
    }

    // Only refreshes the cached list; the result itself is not needed here.
    fun syncReservationList() {
        isReservation(0L) { }
    }

    /**
     * Reads memory only, with no login check, so it returns false until isReservation or
     * syncReservationList has filled the list.
     */
    fun isReservationFast(scheduleId: Long): Boolean {
        var isReservation = false
        mReservationListCache.forEach {
            if (it.scheduleId == scheduleId) isReservation = true
        }
        return isReservation
    }

    /**
     * The callback runs synchronously on the memory and preference paths but later on the network
     * path; a logged-out user always gets false.
     */
    fun isReservation(scheduleId: Long, success: (Boolean) -> Unit) {
        val hasLoginAccount = AccountManager.hasLoginAccount()
        if (hasLoginAccount) {
            if (mReservationListCache.isEmpty()) {
                val pref = SharePreferencesStorage.createStorageInstance(CachePref::class.java)
                val string = pref.getReservationList()
                if (TextUtils.isEmpty(string)) {
                    // No lifecycle stream is passed, so the request is not bound to a screen.
                    BaseHttpUtils.getResultForFragment(ScheduleRespBean::class.java,
                        BaseHttpUtils.getBizMethod(BusinssProtocol::class.java)
                            .getReservationList(object : HttpReq<FYPB.FY_CLIENT>() {
                                override fun getData(): FYPB.FY_CLIENT {
                                    return ReqCreator.getReservationList(1, Int.MAX_VALUE)
                                }
                            }), null,
                        { bean: ScheduleRespBean? ->
                            mReservationListCache.clear()
                            // A null bean or matches leaves the list empty, yet toJson still
                            // stores "[]", a non-empty string, so later calls parse "[]", add
                            // nothing, and parse it again each time.
                            bean?.matches?.run { mReservationListCache.addAll(this) }
                            pref.putReservationList(GsonInstanceCreator.defaultGson.toJson(mReservationListCache))
                            var isReservation = false
                            mReservationListCache.forEach {
                                if (it.scheduleId == scheduleId) isReservation = true
                            }
                            success(isReservation)
                        },
                        { _: Throwable ->
                            success(false)
                        })
                } else {
                    // The parsed copy is added to memory only; preferences already hold the same
                    // text.
                    val fromJson =
                        GsonInstanceCreator.defaultGson
                            .fromJson(string, Array<ScheduleRespBean.Match>::class.java)
                    mReservationListCache.addAll(fromJson)
                    var isReservation = false
                    mReservationListCache.forEach {
                        if (it.scheduleId == scheduleId) isReservation = true
                    }
                    success(isReservation)
                }
            } else {
                var isReservation = false
                mReservationListCache.forEach {
                    if (it.scheduleId == scheduleId) isReservation = true
                }
                success(isReservation)
            }
        } else {
            success(false)
        }
    }
}
