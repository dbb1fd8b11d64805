/*
 * Application class that sets up the app's shared libraries, turns socket events into
 * notifications and dialogs, handles login and logout hooks, and reports the packaging channel.
 * onCreate does the library setup and event subscriptions only in the main process. Push-channel
 * creation and push registration go through initPushService, which runs in every process. Push
 * registration and account binding happen only in the main process or the ":channel" process.
 * Channel info is read once from the APK and cached in mPackageChannelInfo.
 */
package com.obdavex.zhibo

import android.os.Build
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.business.service.UpdateUserInfoService
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.arouter.FYDialogHelper
import com.common.event.LogoutEvent
import com.common.event.UserInfoChangeEvent
import com.common.message.bean.SocketIntegralChangeBean
import com.common.message.connect.FYWebSocketClient
import com.common.message.connect.MessageSocketService
import com.common.message.manage.NoticeMsgSocketEvent
import com.common.message.manage.ScheduleSocketEvent
import com.common.sp.CommonPref
import com.common.utils.isMainProcess
import com.common.utils.isTargetProcess
import com.allenex.dlna.DLNALibrary
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import com.facebook.stetho.Stetho
import com.obdavex.zhibo.push.PushManager
import com.obdavex.zhibo.push.PushService
import com.bridalio.dlna.DlnaTvUtil
import com.meituan.android.walle.WalleChannelReader
import com.tools.BaseApp
import com.tools.ChannelInfoBean
import com.tools.download.DownloadEventHandler
import com.tools.event.EventBus
import com.tools.http.HttpClientCreator
import com.tools.log.AppLogcat
import com.tools.storage.sp.SharePreferencesStorage
import com.ui.widget.emoji.EmojiManager
import com.ui.widget.emoji.ios.IosEmojiProvider
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.uphyca.stetho_realm.RealmInspectorModulesProvider
import framework.telegram.ui.doubleclick.helper.ViewDoubleHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.io.IOException

class App : BaseApp() {
    /**
     * Cache for getPackageChannel. It is null until the first call, which stores either the parsed
     * bean or a default one, so the channel is read at most once per process.
     */
    private var mPackageChannelInfo: ChannelInfoBean? = null

    override fun onCreate() {
        super.onCreate()
        // Secondary processes skip all of this setup. The RxJava error handler goes first so
        // errors raised by later steps are logged rather than going to RxJava's default path,
        // which passes them to the thread's uncaught-exception handler.
        if (isMainProcess(this)) {
            initErrorCatcher()
            initARouter()
            initStetho()
            initRealm()
            initFresco()
            initEmoji()
            initLeakCanary()
            initUtils()
            registerEvents()
            initMessage()
            initUmeng()

            //初始化DlNA
            val dlnaLibrary = DLNALibrary.getInstance()
            dlnaLibrary.init(this)
            //注册下载事件
            DownloadEventHandler.initEvent()
            //防重复点击
            ViewDoubleHelper.init(this, 1000L)
        }
        // Called outside the main-process check, because push setup must also run in the
        // ":channel" process; the method does its own process filtering.
        initPushService()
    }

    override fun onTerminate() {
        super.onTerminate()
        DlnaTvUtil.destroy()
    }

    private fun initMessage() {
        FYWebSocketClient.initHandlerThread()
        MessageSocketService.checkLastActive()
    }

    private fun initUmeng() {
        UMConfigure.init(
            this,
            "YOUR_UMENG_APP_KEY",
            "normal",
            UMConfigure.DEVICE_TYPE_PHONE,
            null
        )
        // Page collection is manual, so page views are only recorded where code reports them
        // explicitly. Umeng also records uncaught exceptions.
        UMConfigure.setEncryptEnabled(true)
        UMConfigure.setLogEnabled(false)
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
        MobclickAgent.setCatchUncaughtExceptions(true)
    }

    private fun initLeakCanary() {
    }

    private fun initErrorCatcher() {
        // Errors RxJava cannot deliver to a subscriber are logged here instead of crashing the
        // process.
        RxJavaPlugins.setErrorHandler { throwable -> AppLogcat.logger.e(throwable) }
    }

    private fun initARouter() {
        ARouter.init(this)
    }

    private fun initStetho() {
        // Exposes dumpapp plugins and the Realm database to the Stetho inspector.
        Stetho.initialize(
            Stetho.newInitializerBuilder(this)
                .enableDumpapp(Stetho.defaultDumperPluginsProvider(this))
                .enableWebKitInspector(RealmInspectorModulesProvider.builder(this).build())
                .build()
        )
    }

    private fun initRealm() {
        Realm.init(this)
    }

    private fun initFresco() {
        // Fresco loads images through the shared image-loading OkHttp client and downsamples large
        // images while decoding.
        Fresco.initialize(
            this,
            OkHttpImagePipelineConfigFactory
                .newBuilder(this, HttpClientCreator.imageLoaderRetrofitClient)
                .setDownsampleEnabled(true)
                .build()
        )
    }

    private fun initEmoji() {
        EmojiManager.install(IosEmojiProvider())
    }

    private fun initUtils() {
        Utils.init(this)
    }

    /**
     * 推送服务只在主进程或 ":channel" 进程中注册。
     */
    private fun initPushService() {
        // Notification channels exist from Android O onward, so they are created in every process
        // before the process filter below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建通道
            PushManager.initChannel()
        }
        // Any process other than the main one or "<package>:channel" returns here without
        // registering push.
        if (!isMainProcess(this) && !isTargetProcess(
                this, applicationContext.packageName + ":channel"
            )
        ) {
            return
        }
        PushService.registerPushService(this)
    }

    override fun onUserLogout(tipMsg: String) {
        super.onUserLogout(tipMsg)
        // The stored login UUID is removed before LogoutEvent is published, so subscribers see the
        // account already cleared.
        AccountManager.removeLoginAccountUUid()
        EventBus.publishEvent(LogoutEvent(tipMsg))
    }

    override fun onUserLogin(tipMsg: String) {
        super.onUserLogin(tipMsg)
        // When IS_TEST_SERVER is true, no push binding is made.
        if (IS_TEST_SERVER) {
            return
        }
        if (!isMainProcess(this) && !isTargetProcess(
                this, applicationContext.packageName + ":channel"
            )
        ) {
            return
        }
        //如果有账户登录，则绑定消息推送服务的推送
        val userId = AccountManager.getLoginAccount(AccountInfo::class.java).getUserId(0L)
        if (userId > 0) {
            PushService.bindAccountWithPushService(userId.toString())
        }
    }

    private fun registerEvents() {
        val pref = SharePreferencesStorage.createStorageInstance(CommonPref::class.java)
        EventBus.getFlowable(NoticeMsgSocketEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                event.notices.forEach() {
                    if (TextUtils.isEmpty(it.redirectUrl)) {
                        PushManager.showNotification(
                            application,
                            it.content,
                            it.sendUser.nickName,
                            "fishlive://page/MsgManage"
                        )
                    } else {
                        PushManager.showNotification(
                            application,
                            it.content,
                            it.sendUser.nickName,
                            it.redirectUrl
                        )
                    }
                }
            }
        // Schedule notifications are titled with the app name. An empty redirectUrl is passed on
        // as an empty string.
        EventBus.getFlowable(ScheduleSocketEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                if (!TextUtils.isEmpty(event.scheduleBean.redirectUrl)) {
                    PushManager.showNotification(
                        application,
                        event.scheduleBean.content,
                        getString(R.string.app_name),
                        event.scheduleBean.redirectUrl
                    )
                } else {
                    PushManager.showNotification(
                        application,
                        event.scheduleBean.content,
                        getString(R.string.app_name),
                        ""
                    )
                }
            }
        // This subscription has no subscribeOn, so upstream work runs on the publisher's thread;
        // only the dialogs are moved to the main thread. Events whose content is not a
        // SocketIntegralChangeBean are ignored.
        EventBus.getFlowable(UserInfoChangeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                if (event.content is SocketIntegralChangeBean) {
                    //展示积分变化提示
                    val integralChange = event.content
                    FYDialogHelper.showIntegralChange(
                        this@App,
                        integralChange.content,
                        integralChange.grow,
                        integralChange.score
                    )
                    // A newLevel of -1 skips the level-up dialog and the user-info refresh. Any
                    // other value shows the dialog for that level and then reloads the logged-in
                    // user's info.
                    if (integralChange.newLevel != -1) {
                        FYDialogHelper.showLevelUp(this@App,integralChange.newLevel)
                        UpdateUserInfoService.updateLoginUserInfo()
                    }
                }
            }
    }

    override fun getPackageChannel(): ChannelInfoBean {
        // A cached value, whether parsed or default, is returned without reading the channel
        // again.
        if (mPackageChannelInfo != null) {
            return mPackageChannelInfo!!
        }
        try {
            var channelString = WalleChannelReader.getChannel(this)
            // An empty channel string is thrown as IOException so it takes the same default path
            // as a parse failure.
            if (TextUtils.isEmpty(channelString)) {
                throw IOException()
            }
            val elements =
                channelString.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            if (elements.size < 3) {
                throw IOException()
            }
            val bean = ChannelInfoBean()
            bean.channelName = elements[0]
            bean.channelCode = elements[1].toInt()
            // The flag is true when the third field is "1" or empty, as in "abc,12,,x". Any other
            // value, such as "0", makes it false.
            bean.isInstallPatch =
                TextUtils.isEmpty(elements[2]) || "1" == elements[2]
            AppLogcat.logger.d("读取到渠道信息--->" + GsonUtils.getGson().toJson(bean))
            mPackageChannelInfo = bean
            return bean
        } catch (e: IOException) {
            e.printStackTrace()
            AppLogcat.logger
                .e("读取渠道信息失败")
            // The default bean is cached as well, so a failed read is not retried later in the
            // process.
            val bean = ChannelInfoBean()
            AppLogcat.logger
                .d("使用默认渠道信息--->" + GsonUtils.getGson().toJson(bean))
            mPackageChannelInfo = bean
        }
        return mPackageChannelInfo!!
    }
}
