package com.obdavex.zhibo

import android.content.Context
import android.os.Looper
import androidx.core.content.FileProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.obdavex.stub.StubServer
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
        server = StubServer(StubServer.Settings.load().with("http.port", "0").with("ws.port", "0")).start()
        pointAppAt(server.httpUrl, server.wsUrl)
        // FileProvider keeps the folders of the first app it served; each test's app has its own
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<String, Any>())
    }

    @After
    fun stopServer() {
        server.stop()
        ARouter.openDebug()
        ARouter.getInstance().destroy()
    }

    companion object {
        /** The CommonPref URL settings, which take the place of the hosts in Constants. */
        fun pointAppAt(url: String, wsUrl: String) {
            val app = RuntimeEnvironment.getApplication()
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
            val end = System.currentTimeMillis() + timeoutMs
            while (!condition()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }
    }
}
