/*
 * Runs the app end to end so its screens can be viewed. main starts a stub server, passes its
 * addresses through system properties and runs AppSession with JUnit, exiting with 0 or 1 by the
 * result. AppSession then drives the app under Robolectric through the launcher and its
 * permissions, an optional update dialog, the main tabs, the login prompt and login screen, and a
 * live room. show saves each screen with a running number. Robolectric only records started
 * activities, so each step takes the intent through started and builds the next activity itself,
 * pausing and stopping the previous one.
 */
package com.obdavex.zhibo.dev

import android.app.Activity
import android.app.Dialog
import android.content.pm.PackageManager
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.player.AliPlayerFactory
import com.bridalio.ui.room.RoomActivity
import com.obdavex.stub.StubServer
import com.obdavex.zhibo.AppRobolectricTest
import com.obdavex.zhibo.R
import com.obdavex.zhibo.Screens
import com.obdavex.zhibo.ui.launcher.LauncherActivity
import com.obdavex.zhibo.ui.login.LoginActivity
import com.obdavex.zhibo.ui.main.MainActivity
import com.ui.widget.text.EasyEditText
import java.io.File
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The start command: the stub server, then the app under Robolectric from App and
 * LauncherActivity, as a user goes through it. Each screen it reaches is printed and saved as a
 * PNG under target/screens/.
 */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val server = StubServer().start()
        // the session runs in Robolectric's own class loader: it reads the address from here
        System.setProperty("start.server", server.httpUrl)
        System.setProperty("start.ws", server.wsUrl)
        val result = JUnitCore.runClasses(AppSession::class.java)
        // Failures are printed before the server stops, so their traces appear before exitProcess
        // ends the JVM.
        result.failures.forEach { System.err.println(it.trace) }
        server.stop()
        println("session: ${if (result.wasSuccessful()) "ended" else "failed"}")
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppSession {
    private var shots = 0

    private fun show(name: String, view: View) {
        // The counter keeps files in order; for example, the third shot of MainActivity becomes
        // target/screens/03-MainActivity.png.
        val file = Screens.capture(view, File("target/screens/%02d-%s.png".format(++shots, name)))
        println("screen: $name -> ${file.path}")
    }

    private fun show(activity: Activity) = show(activity.javaClass.simpleName, activity.window.decorView)

    @Test
    fun run() {
        AppRobolectricTest.pointAppAt(System.getProperty("start.server"), System.getProperty("start.ws"))
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        show(launcher)
        // The launcher asks for permissions when it starts. Robolectric shows no permission
        // dialog, so the session grants them in the shadow app and calls the result callback
        // itself.
        val request = shadowOf(launcher).lastRequestedPermission
        println("asks for: ${request.requestedPermissions.joinToString()}")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // Either an update dialog appears or the launcher finishes on its own.
        AppRobolectricTest.waitUntil { ShadowDialog.getLatestDialog() != null || launcher.isFinishing }
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog is MaterialDialog && dialog.isShowing) {
            show("update-dialog", dialog.window!!.decorView)
            val cancel = dialog.getActionButton(WhichButton.NEGATIVE)
            // A hidden cancel button means the update cannot be skipped, so the session stops here
            // and still counts as successful.
            if (cancel.visibility != View.VISIBLE) {
                println("forced update: the app stays on the update dialog")
                return
            }
            cancel.performClick()
        }
        AppRobolectricTest.waitUntil { launcher.isFinishing }
        println("launcher handed over to /app/main (autoLogin=true)")
        var next: android.content.Intent? = null
        AppRobolectricTest.waitUntil {
            // Each nextStartedActivity call pops one intent and null ends the sequence, so other
            // started activities are skipped. Once found, next keeps its value on later rounds
            // where the queue is empty.
            next = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .firstOrNull { it.component?.className == MainActivity::class.java.name } ?: next
            next != null
        }
        println("next screen: ${next?.component?.className ?: "none registered for /app/main yet"}")

        val mainScreen = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        val main = mainScreen.get()
        val pager = main.findViewById<ViewPager>(R.id.view_page)
        // The pager gets its adapter once the main activity has loaded.
        AppRobolectricTest.waitUntil { pager.adapter != null }
        settle()
        show(main)

        // the other bottom tabs
        for ((button, name) in listOf(R.id.rl_schedule to "Schedule", R.id.rl_concern to "Follow", R.id.rl_mine to "Mine")) {
            main.findViewById<View>(button).performClick()
            settle()
            show("MainActivity-$name", main.window.decorView)
        }

        // a guest taps the Mine page's user row: the login prompt, then the login screen
        main.findViewById<View>(com.business.R.id.layout_user).performClick()
        val prompt = ShadowDialog.getLatestDialog()
        show("login-prompt", prompt.window!!.decorView)
        prompt.findViewById<View>(com.common.R.id.btn_login).performClick()
        // Main is paused and stopped while the login screen is in front, then restarted and
        // resumed after login finishes.
        mainScreen.pause().stop()
        val login = Robolectric.buildActivity(LoginActivity::class.java, started(LoginActivity::class.java)).setup().get()
        login.findViewById<EasyEditText>(R.id.eet_phone).et.setText("13800000001")
        login.findViewById<EasyEditText>(R.id.edit_pwd).et.setText("123456")
        show(login)
        login.findViewById<View>(R.id.btn_login).performClick()
        AppRobolectricTest.waitUntil { login.isFinishing }
        println("logged in as 13800000001")
        mainScreen.restart().resume()
        settle()
        show("MainActivity-Mine-logged-in", main.window.decorView)

        // back to the Live tab, and into the first hot room
        main.findViewById<View>(R.id.rl_live).performClick()
        settle()
        mainScreen.pause().stop()
        // Navigates by the ARouter path with request code 48; only the started intent is used, to
        // build RoomActivity.
        ARouter.getInstance().build("/livestream/activity/main").withString("roomNum", "1001").withLong("viewNum", 0).navigation(main, 48)
        val room = Robolectric.buildActivity(RoomActivity::class.java, started(RoomActivity::class.java)).setup().get()
        // The room counts as ready once some player has a playing URL; 20 s leaves time for the
        // room data and stream to load.
        AppRobolectricTest.waitUntil(20_000) { AliPlayerFactory.getPlayers().any { it.playingUrl != null } }
        settle()
        show(room)
        println("room 1001 plays ${AliPlayerFactory.getPlayers().first { it.playingUrl != null }.playingUrl}")
    }

    /** Lets the screen load and draw: a moment for the server's answers, then the main looper. */
    private fun settle() {
        Thread.sleep(1500)
        AppRobolectricTest.waitUntil { true }
    }

    private fun started(kind: Class<*>): android.content.Intent {
        var intent: android.content.Intent? = null
        // Pops started intents until one of the given class appears; intents of other classes
        // popped along the way are discarded.
        AppRobolectricTest.waitUntil {
            intent = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .firstOrNull { it.component?.className == kind.name }
            intent != null
        }
        return intent!!
    }
}
