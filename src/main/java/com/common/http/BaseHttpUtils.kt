/*
 * Builds the app's HTTP protocol clients and runs their Rx responses through one shared
 * unwrap-and-dispatch pipeline. The get*Method calls pick a base URL from stored preferences, fall
 * back to a constant host, and hand it to HttpProtocolCreator. The getResult* and getJsonPResult*
 * calls take a request observable and can tie it to an Activity or Fragment lifecycle. They run it
 * off the main thread, turn a non-200 server code into an HttpException, and let the system
 * service decide whether to resubscribe. Results and errors are delivered on the main thread.
 * Session id and login time come from the logged-in account, or from temporary values cached in
 * this object before login.
 */
package com.common.http

import android.text.TextUtils
import com.blankj.utilcode.util.DeviceUtils
import com.common.Constants
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.arouter.ArouterServiceManager
import com.common.sp.CommonPref
import com.obdavex.biz.pb.FYPB
import com.google.gson.Gson
import com.tools.BaseApp
import com.tools.http.HttpException
import com.tools.http.HttpProtocolCreator
import com.tools.log.AppLogcat
import com.tools.storage.sp.SharePreferencesStorage
import com.tools.tools.VersionUtils
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

object BaseHttpUtils : HttpInterface {

    /**
     * Temporary session id used while no account is logged in; 0 means it has not been generated
     * yet. Nothing in this object resets it once it is set.
     */
    private var mTmpSessionId = 0
    /**
     * Time of the first request made before login, cached the same way; 0L means unset.
     */
    private var mTmpLoginTime: Long = 0

    /**
     * Created on first use and also returned by getGson, so every response parse uses the same
     * instance.
     */
    private val gson: Gson by lazy {
        Gson()
    }

    /**
     * A non-empty stored login URL wins over Constants.loginHost, and both paths add a
     * BackupHostInterceptor. The preference is read on each call, so a changed URL applies to the
     * next client built.
     */
    @Synchronized
    override fun <T> getLoginMethod(clazz: Class<T>): T {
        val commonPref = SharePreferencesStorage.createStorageInstance(CommonPref::class.java)
        return if (!TextUtils.isEmpty(commonPref.getLoginUrl()))
            HttpProtocolCreator.createProtoBufProtocol(commonPref.getLoginUrl(), clazz, BackupHostInterceptor())
        else
            HttpProtocolCreator.createProtoBufProtocol(Constants.loginHost, clazz, BackupHostInterceptor())
    }

    /**
     * Same URL choice for business calls, between the stored biz URL and Constants.bizHost, but
     * without a BackupHostInterceptor.
     */
    @Synchronized
    override fun <T> getBizMethod(clazz: Class<T>): T {
        val commonPref = SharePreferencesStorage.createStorageInstance(CommonPref::class.java)
        return if (!TextUtils.isEmpty(commonPref.getBizUrl()))
            HttpProtocolCreator.createProtoBufProtocol(commonPref.getBizUrl(), clazz)
        else
            HttpProtocolCreator.createProtoBufProtocol(Constants.bizHost, clazz)
    }

    /**
     * String-based client for JSONP endpoints, using the stored JSON URL or Constants.jsonHost,
     * with the backup-host interceptor.
     */
    @Synchronized
    override fun <T> getJsonPMethod(clazz: Class<T>): T {
        val commonPref = SharePreferencesStorage.createStorageInstance(CommonPref::class.java)
        return if (!TextUtils.isEmpty(commonPref.getJsonUrl()))
            HttpProtocolCreator.createStringProtocol(commonPref.getJsonUrl(), clazz, BackupHostInterceptor())
        else
            HttpProtocolCreator.createStringProtocol(Constants.jsonHost, clazz, BackupHostInterceptor())
    }

    @Synchronized
    override fun <T> getFileUploadMethod(clazz: Class<T>): T {
        val commonPref = SharePreferencesStorage.createStorageInstance(CommonPref::class.java)
        var url = if (!TextUtils.isEmpty(commonPref.getFileUploadUrl())) {
            commonPref.getFileUploadUrl()
        } else {
            Constants.fileUploadHost
        }
        // The protocol base URL must not include the upload path itself
        val index = url.indexOf("/upload")
        // Only a positive index cuts the URL, so "host/api/upload/img" becomes "host/api". A URL
        // with no "/upload", or one that starts with it (index 0), is kept whole.
        if (index > 0) {
            url = url.substring(0, index)
        }
        return HttpProtocolCreator.createFileUploadProtocol(url, clazz)
    }

    /**
     * Returns the logged-in account's session id. Otherwise it returns the temporary id as a
     * decimal string, such as "-123456".
     */
    fun getSessionId(): String {
        val sessionId: String
        if (AccountManager.hasLoginAccount()) {
            val accountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)
            sessionId = accountInfo.sessionId
        } else {
            // Temporary negative session id for requests made before login
            if (mTmpSessionId == 0) {
                // The device id plus nanoTime seed the hash, and the result is cached so every
                // later pre-login call reuses it. A hash of exactly 0 leaves the field at 0, so
                // the next call builds a fresh id.
                val str = "android_" + DeviceUtils.getUniqueDeviceId() + "_" + System.nanoTime()
                // The hash's magnitude with a minus sign, so the id is negative whatever the
                // hash's sign (Int.MIN_VALUE stays itself).
                mTmpSessionId = -Math.abs(str.hashCode())
            }
            sessionId = mTmpSessionId.toString()
        }
        return sessionId
    }

    /**
     * When logged in, returns the account's latest login time. Otherwise returns the millisecond
     * time of the first call made before login, which later calls reuse.
     */
    fun getLatestLoginTime(): Long {
        if (AccountManager.hasLoginAccount()) {
            val accountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)
            return accountInfo.latestLoginTime
        }
        if (mTmpLoginTime == 0L) {
            mTmpLoginTime = System.currentTimeMillis()
        }
        return mTmpLoginTime
    }

    /**
     * Device fields gathered by getLoginInfo for a login request.
     */
    data class LoginInfo(val sysVersion: String,
                         val sysModel: String,
                         val sysMac: String,
                         val deviceToken: String)

    /**
     * Client header attached to requests; seq, plat and language are fixed at 0, 1 and 2. The
     * session id comes from getSessionId, which may create the temporary id on this call.
     */
    override fun getClientInfo(): FYPB.CLIENT_INFO {
        val sessionId = getSessionId()
        return FYPB.CLIENT_INFO.newBuilder()
                .setSeq(0)
                .setPlat(1)
                .setLanguage(2)
                .setAppVer(VersionUtils.getVersionName(BaseApp.versionName))
                .setPackageCode(BaseApp.application.getPackageChannel().channelCode)
                .setSessionId(sessionId)
                .build()
    }

    /**
     * Same header with an empty session id, for requests that must not carry one.
     */
    override fun getClientInfoWithoutSessionId(): FYPB.CLIENT_INFO {
        return FYPB.CLIENT_INFO.newBuilder()
                .setSeq(0)
                .setPlat(1)
                .setLanguage(2)
                .setAppVer(VersionUtils.getVersionName(BaseApp.versionName))
                .setPackageCode(BaseApp.application.getPackageChannel().channelCode)
                .setSessionId("")
                .build()
    }

    /**
     * Subscribes to a protobuf request and reports through callbacks. With a lifecycle observable
     * the stream stops at ActivityEvent.DESTROY; with null it runs until it ends. The subscription
     * is not returned, so the caller has no handle to dispose it.
     */
    override fun <E> getResultForActivity(clazz: Class<E>, observable: Observable<FYPB.FY_CLIENT>, lifecycleObser: Observable<ActivityEvent>?, onNext: (data: E?) -> Unit, onError: (Throwable) -> Unit) {
        (lifecycleObser?.run {
            observable
                    .compose(RxLifecycle.bindUntilEvent(this, ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.newThread())
        } ?: run {
            observable.subscribeOn(Schedulers.newThread())
        })
                .map {
                    // errCode 200 is the only success. Any other code becomes an HttpException
                    // carrying the server's code and message, which the retry step below inspects.
                    val commonResult = it.commonResp.commonResult
                    if (commonResult.errCode != 200) {
                        throw HttpException(commonResult.errCode, commonResult.errMsg)
                    }
                    it.commonResp.result
                }
                .retryWhen { throwableObservable ->
                    throwableObservable
                            .flatMap {
                                // When intercept returns true for the code, emitting 0 makes
                                // retryWhen resubscribe, which re-runs the upstream request. No
                                // retry limit appears here, so each new failure is checked again.
                                // Other HttpExceptions pass through unchanged.
                                if (it is HttpException) {
                                    if (ArouterServiceManager.systemService.intercept(it.errCode)) {
                                        Observable.just(0)
                                    } else {
                                        Observable.error(it)
                                    }
                                } else {
                                    // Any other failure reaches onError as a plain Exception whose
                                    // message appends the original one. That includes a network
                                    // error or an exception thrown in map.
                                    Observable.error(Exception("网络错误:" + it.message))
                                }
                            }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            AppLogcat.logger.d(it.toStringUtf8())
                            // An empty result ByteString yields null; otherwise its UTF-8 text is
                            // parsed as JSON into clazz. This parse runs after the retry step, so
                            // a parse failure is never retried.
                            onNext.invoke(if (it.size() == 0) null else gson.fromJson(it.toStringUtf8(), clazz))
                        },
                        {
                            onError.invoke(it)
                        }
                )
    }

    /**
     * Fragment counterpart of getResultForActivity, ending at FragmentEvent.DESTROY. Failures
     * other than HttpException become an Exception with a fixed message that leaves out the
     * original text.
     */
    override fun <E> getResultForFragment(clazz: Class<E>, observable: Observable<FYPB.FY_CLIENT>, lifecycleObser: Observable<FragmentEvent>?, onNext: (data: E?) -> Unit, onError: (Throwable) -> Unit) {
        (lifecycleObser?.run {
            observable
                    .compose(RxLifecycle.bindUntilEvent(this, FragmentEvent.DESTROY))
                    .subscribeOn(Schedulers.newThread())
        } ?: run {
            observable.subscribeOn(Schedulers.newThread())
        })
                .map {
                    val commonResult = it.commonResp.commonResult
                    if (commonResult.errCode != 200) {
                        throw HttpException(commonResult.errCode, commonResult.errMsg)
                    }
                    it.commonResp.result
                }
                .retryWhen { throwableObservable ->
                    throwableObservable
                            .flatMap {
                                if (it is HttpException) {
                                    if (ArouterServiceManager.systemService.intercept(it.errCode)) {
                                        Observable.just(0)
                                    } else {
                                        Observable.error(it)
                                    }
                                } else {
                                    Observable.error(Exception("网络错误"))
                                }
                            }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            AppLogcat.logger.d(it.toStringUtf8())
                            onNext.invoke(if (it.size() == 0) null else gson.fromJson(it.toStringUtf8(), clazz))
                        },
                        {
                            onError.invoke(it)
                        }
                )
    }

    /**
     * Runs a JSONP request and passes the "data" field on as a string. Lifecycle binding,
     * threading and the retry rule match getResultForActivity.
     */
    override fun getJsonPResultForActivity(jsonPCallback: String, observable: Observable<String>, lifecycleObser: Observable<ActivityEvent>?, onNext: (data: String) -> Unit, onError: (Throwable) -> Unit) {
        (lifecycleObser?.run {
            observable
                    .compose(RxLifecycle.bindUntilEvent(this, ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.newThread())
        } ?: run {
            observable.subscribeOn(Schedulers.newThread())
        })
                .map {
                    // Strip the JSONP wrapper "callback(...)" to get the JSON body
                    val beginStr = "$jsonPCallback("
                    // Only the leading "callback(" goes; the body may hold the same text.
                    val jsonStr = it.substringAfter(beginStr)
                    // Drops the closing ")": with callback "cb", the text
                    // cb({"code":200,"data":"x"}) becomes {"code":200,"data":"x"}. If the prefix
                    // is missing, substringAfter returns the whole text and only its last
                    // character is dropped. An empty body makes substring(0, -1) throw, which ends
                    // as the generic network Exception.
                    val newJsonStr = jsonStr.substring(0, jsonStr.length - 1)
                    val jsonObj = JSONObject(newJsonStr)
                    // optInt gives 0 when "code" is absent or not numeric, so such a reply counts
                    // as a failure with code 0.
                    if (jsonObj.optInt("code") != 200) {
                        throw HttpException(jsonObj.optInt("code"), jsonObj.optString("msg"))
                    }
                    // optString returns "" when "data" is missing, and the JSON text when "data"
                    // holds an object.
                    jsonObj.optString("data")
                }
                .retryWhen { throwableObservable ->
                    throwableObservable
                            .flatMap {
                                if (it is HttpException) {
                                    if (ArouterServiceManager.systemService.intercept(it.errCode)) {
                                        Observable.just(0)
                                    } else {
                                        Observable.error(it)
                                    }
                                } else {
                                    Observable.error(Exception("网络错误:" + it.message))
                                }
                            }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            onNext.invoke(it)
                        },
                        {
                            onError.invoke(it)
                        })
    }

    /**
     * Fragment version, stopping at FragmentEvent.DESTROY. As in getResultForFragment, failures
     * other than HttpException lose their original message.
     */
    override fun getJsonPResultForFragment(jsonPCallback: String, observable: Observable<String>, lifecycleObser: Observable<FragmentEvent>?, onNext: (data: String) -> Unit, onError: (Throwable) -> Unit) {
        (lifecycleObser?.run {
            observable
                    .compose(RxLifecycle.bindUntilEvent(this, FragmentEvent.DESTROY))
                    .subscribeOn(Schedulers.newThread())
        } ?: run {
            observable.subscribeOn(Schedulers.newThread())
        })
                .map {
                    // Strip the JSONP wrapper "callback(...)" to get the JSON body
                    val beginStr = "$jsonPCallback("
                    // Only the leading "callback(" goes; the body may hold the same text.
                    val jsonStr = it.substringAfter(beginStr)
                    val newJsonStr = jsonStr.substring(0, jsonStr.length - 1)
                    val jsonObj = JSONObject(newJsonStr)
                    if (jsonObj.optInt("code") != 200) {
                        throw HttpException(jsonObj.optInt("code"), jsonObj.optString("msg"))
                    }
                    jsonObj.optString("data")
                }
                .retryWhen { throwableObservable ->
                    throwableObservable
                            .flatMap {
                                if (it is HttpException) {
                                    if (ArouterServiceManager.systemService.intercept(it.errCode)) {
                                        Observable.just(0)
                                    } else {
                                        Observable.error(it)
                                    }
                                } else {
                                    Observable.error(Exception("网络错误"))
                                }
                            }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            onNext.invoke(it)
                        },
                        {
                            onError.invoke(it)
                        })
    }

    /**
     * Runs an upload observable on a new thread and delivers its value on the main thread. There
     * is no lifecycle binding, status check or retry, so each error reaches onError exactly as
     * thrown.
     */
    override fun <E> uploadImage(observable: Observable<E>, onNext: (data: E) -> Unit, onError: (Throwable) -> Unit) {
        observable
                .subscribeOn(Schedulers.newThread())
                .map {
                    it
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            onNext.invoke(it)
                        },
                        {
                            onError.invoke(it)
                        }
                )
    }

    /**
     * Reads the SDK version name, model and MAC address from DeviceUtils; the device token is
     * always the empty string.
     */
    fun getLoginInfo(): LoginInfo {
        val sysVersion = DeviceUtils.getSDKVersionName()
        val sysModel = DeviceUtils.getModel()
        val sysMac = DeviceUtils.getMacAddress()
        val deviceToken = ""

        return LoginInfo(sysVersion, sysModel, sysMac, deviceToken)
    }

    /**
     * Exposes the shared lazy Gson inside the module, so other code parses with the same instance.
     */
    internal fun getGson(): Gson {
        return gson
    }

    /**
     * 登录方式
     */
    enum class LoginType(val type: Int) {
        /**
         * PASSWORD is the only login type, with type value 1.
         */
        PASSWORD(1), //账号密码登录
    }

    /**
     * 登录模式:手动，自动
     */
    enum class LoginMode(val type: Int) {
        /**
         * Manual login carries type 1 and automatic login type 2.
         */
        HAND(1), AUTO(2)
    }


}
