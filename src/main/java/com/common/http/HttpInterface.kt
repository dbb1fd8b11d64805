/*
 * Lets callers reach the HTTP layer without knowing its implementation. A request goes in as an
 * Observable of FYPB.FY_CLIENT, or of a JSONP string, and the caller names the class to read from
 * the reply. The answer comes back through onNext or onError. The activity and fragment variants
 * take the matching rxlifecycle event stream; only the activity one defaults it to null.
 */
package com.common.http

import com.obdavex.biz.pb.FYPB
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable

/**
 * The app's HTTP layer: protocol proxies for each host, the client info every request carries, and
 * the unwrapping of replies for activities and fragments.
 */
interface HttpInterface {
    fun <T> getLoginMethod(clazz: Class<T>): T

    fun <T> getBizMethod(clazz: Class<T>): T

    fun <T> getJsonPMethod(clazz: Class<T>): T

    fun <T> getFileUploadMethod(clazz: Class<T>): T

    fun getClientInfo(): FYPB.CLIENT_INFO

    fun getClientInfoWithoutSessionId(): FYPB.CLIENT_INFO

    /**
     * onNext takes E?, so callers must handle null data.
     */
    fun <E> getResultForActivity(clazz: Class<E>, observable: Observable<FYPB.FY_CLIENT>, lifecycleObser: Observable<ActivityEvent>? = null, onNext: (data: E?) -> Unit, onError: (Throwable) -> Unit)

    fun <E> getResultForFragment(clazz: Class<E>, observable: Observable<FYPB.FY_CLIENT>, lifecycleObser: Observable<FragmentEvent>?, onNext: (data: E?) -> Unit, onError: (Throwable) -> Unit)

    fun getJsonPResultForActivity(jsonPCallback: String, observable: Observable<String>, lifecycleObser: Observable<ActivityEvent>?, onNext: (data: String) -> Unit, onError: (Throwable) -> Unit)

    fun getJsonPResultForFragment(jsonPCallback: String, observable: Observable<String>, lifecycleObser: Observable<FragmentEvent>?, onNext: (data: String) -> Unit, onError: (Throwable) -> Unit)

    fun <E> uploadImage(observable: Observable<E>, onNext: (data: E) -> Unit, onError: (Throwable) -> Unit)
}
