/*
 * Sets each app test against its own stub server. Before a test it starts the server on free
 * ports, writes the server's addresses into the app's default preferences and empties
 * FileProvider's static cache. After the test it stops the server and destroys ARouter's instance.
 * storeLogin passes a login reply built from the server's seed accounts through the app's own
 * login handler. waitUntil is the polling loop all tests use to let background work and the main
 * looper catch up.
 */
package com.obdavex.zhibo

import android.content.Context
import android.os.Looper
import androidx.core.content.FileProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.business.service.UpdateUserInfoService
import com.common.bean.UserInfoBean
import com.obdavex.stub.Accounts
import com.obdavex.stub.StubServer
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Base of the app's Robolectric tests: a stub server on a free port for each test, with the app's
 * server settings pointing at it; ARouter's static state is reset after each test.
 */
abstract class AppRobolectricTest {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        // Port 0 lets the OS choose free ports so tests don't collide; the real addresses are then
        // read from httpUrl and wsUrl.
        server = StubServer(StubServer.Settings.load().with("http.port", "0").with("ws.port", "0")).start()
        pointAppAt(server.httpUrl, server.wsUrl)
        // FileProvider keeps the folders of the first app it served; each test's app has its own
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<String, Any>())
    }

    @After
    fun stopServer() {
        server.stop()
        // ARouter's destroy only acts in debug mode, so debug is switched on first.
        ARouter.openDebug()
        ARouter.getInstance().destroy()
    }

    /** Logs the seed user [uid] in, as the login reply does. */
    fun loginAs(uid: Long): Accounts.User = storeLogin(server, uid)

    companion object {
        /**
         * Stores a login of [uid] with a session [server] opened, as the app does with the login
         * reply (its urls point at the server).
         */
        fun storeLogin(server: StubServer, uid: Long): Accounts.User {
            val user = server.accounts.users.first { it.uid == uid }
            // latestLoginTime 1 is the starting value that logInOnSocket waits to see exceeded.
            val reply = JSONObject()
                .put("userInfo", server.accounts.toJson(user))
                .put("sessionId", server.accounts.newSession(user))
                .put("latestLoginTime", 1L)
                .put("urls", JSONObject().put("login", server.httpUrl).put("session", server.wsUrl))
            UpdateUserInfoService.onUserLogin(GsonUtils.fromJson(reply.toString(), UserInfoBean::class.java),
                user.countryCode, user.phone, user.password)
            return user
        }

        /** The CommonPref URL settings, which take the place of the hosts in Constants. */
        fun pointAppAt(url: String, wsUrl: String) {
            val app = RuntimeEnvironment.getApplication()
            // commit rather than apply, so the values are on disk before the app reads them.
            app.getSharedPreferences("default", Context.MODE_PRIVATE).edit()
                .putString("loginurl", url)
                .putString("bizurl", url)
                .putString("jsonurl", url)
                .putString("fileuploadurl", url + "upload")
                .putString("fileurl", url + "file/")
                .putString("sessionurl", wsUrl)
                .commit()
        }

        /** Runs the main looper until [condition] holds; fails after [timeoutMs]. */
        fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
            // The condition runs on the calling thread and is tested before the deadline, so one
            // that already holds returns at once. Otherwise each round idles the main looper and
            // sleeps 20 ms so other threads can progress.
            val end = System.currentTimeMillis() + timeoutMs
            while (!condition()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }
    }
}
