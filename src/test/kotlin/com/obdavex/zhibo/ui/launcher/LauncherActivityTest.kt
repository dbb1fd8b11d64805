/*
 * Drives LauncherActivity from its first screen to the hand-over. The start runs through the
 * storage permission request, the version check against the stub server, and the forced or
 * optional update dialog with its APK download. Each test first sets the server's current and
 * minimum version codes relative to the app's own code and launches. It answers the permission
 * request through answer, then waits either for the update dialog or for the launcher to finish.
 */
package com.obdavex.zhibo.ui.launcher

import android.content.Intent
import android.content.pm.PackageManager
import android.widget.ProgressBar
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.actions.hasActionButton
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.facebook.drawee.backends.pipeline.Fresco
import com.obdavex.stub.VersionApi
import com.obdavex.zhibo.AppRobolectricTest
import com.tools.BaseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest : AppRobolectricTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Tests set the server's versions as offsets from this code. For example, current = appVersion
     * + 10 with minimum = appVersion is an optional update, while minimum = appVersion + 1 makes
     * it a forced one.
     */
    private val appVersion = VersionApi.code(BaseApp.versionName)

    @Before
    fun debugRouter() {
        // in debug mode ARouter says which path it was asked for when no screen answers it
        ARouter.openDebug()
    }

    private fun launch(): LauncherActivity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()

    /** The user's answer; a denial [forGood] is one with "don't ask again" ticked. */
    private fun answer(launcher: LauncherActivity, result: Int, forGood: Boolean = false) {
        // Whatever permissions the launcher asked for last are the ones answered here.
        val request = shadowOf(launcher).lastRequestedPermission
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(*request.requestedPermissions)
        } else {
            // A plain denial sets the rationale flag true and a denial for good sets it false,
            // which is how the activity can tell the two apart after a refusal.
            request.requestedPermissions.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, !forGood) }
        }
        // Calls the callback directly, with every entry set to the same result, in place of the
        // system dialog.
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
    }

    private fun updateDialog(): MaterialDialog {
        // The dialog only appears after the version reply, so this waits for the newest dialog to
        // be a MaterialDialog instead of reading it at once.
        waitUntil { ShadowDialog.getLatestDialog() is MaterialDialog }
        return ShadowDialog.getLatestDialog() as MaterialDialog
    }

    @Test
    fun startAsksForStorageUntilGrantedThenChecksTheVersionAndHandsOverToMain() {
        assertTrue(Fresco.hasBeenInitialized())
        // With current equal to the app's own code no update is due, so the start runs straight
        // through to the main screen.
        server.version.current = appVersion
        val launcher = launch()
        val first = shadowOf(launcher).lastRequestedPermission
        assertEquals(LauncherActivity.BASIC_PERMISSION_REQUEST_CODE, first.requestCode)
        assertTrue(android.Manifest.permission.WRITE_EXTERNAL_STORAGE in first.requestedPermissions)

        answer(launcher, PackageManager.PERMISSION_DENIED)
        // A plain denial makes the launcher ask again, which records a new request object.
        assertNotSame(first, shadowOf(launcher).lastRequestedPermission)
        // The version check must wait until storage is granted.
        assertFalse("sys/checkVersion" in server.received)

        answer(launcher, PackageManager.PERMISSION_GRANTED)
        waitUntil { launcher.isFinishing }
        assertTrue("sys/checkVersion" in server.received)
        // (the permission requests went before it)
        var main: Intent? = null
        waitUntil {
            // Started intents form a queue that each read empties, so every poll drains it and the
            // main intent, once seen, is kept by the elvis fallback on later polls.
            main = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .firstOrNull { it.component?.className == "com.obdavex.zhibo.ui.main.MainActivity" } ?: main
            main != null
        }
        assertTrue(main!!.getBooleanExtra("autoLogin", false))
    }

    @Test
    fun storageDeniedForGoodIsNotAskedAgainAndTheStartGoesOn() {
        server.version.current = appVersion
        val launcher = launch()
        val request = shadowOf(launcher).lastRequestedPermission
        answer(launcher, PackageManager.PERMISSION_DENIED, forGood = true)
        // The same request object shows that no second request followed the denial for good.
        assertSame(request, shadowOf(launcher).lastRequestedPermission)
        waitUntil { launcher.isFinishing }
        assertTrue("sys/checkVersion" in server.received)
    }

    @Test
    fun aForcedUpdateKeepsTheAppOnItsDialog() {
        server.version.current = appVersion + 10
        server.version.minimum = appVersion + 1
        val launcher = launch()
        answer(launcher, PackageManager.PERMISSION_GRANTED)
        val dialog = updateDialog()
        // A forced update offers no way to decline.
        assertFalse(dialog.hasActionButton(WhichButton.NEGATIVE))
        // The pause and the always-true wait leave time for anything that would close the dialog
        // or finish the launcher; neither may happen while an update is forced.
        Thread.sleep(1500)
        waitUntil { true }
        assertTrue(dialog.isShowing)
        assertFalse(launcher.isFinishing)
    }

    @Test
    fun anOptionalUpdateIsOfferedOnceWithinItsRate() {
        server.version.current = appVersion + 10
        server.version.minimum = appVersion
        val launcher = launch()
        answer(launcher, PackageManager.PERMISSION_GRANTED)
        updateDialog().getActionButton(WhichButton.NEGATIVE).performClick()
        waitUntil { launcher.isFinishing }

        // Clears the recorded dialogs so the check after the second launch sees only that launch's
        // dialogs.
        ShadowDialog.reset()
        val again = launch()
        waitUntil { again.isFinishing }
        // After a decline, a second launch finishes without offering the update again.
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun backingOutOfAnOptionalUpdateGoesOnAsCancelDoes() {
        server.version.current = appVersion + 10
        server.version.minimum = appVersion
        val launcher = launch()
        answer(launcher, PackageManager.PERMISSION_GRANTED)
        // cancel() stands for backing out, and the launcher must still finish as it does after the
        // negative button.
        updateDialog().cancel()
        waitUntil { launcher.isFinishing }
    }

    @Test
    fun updatingDownloadsTheApkWithProgressThenAsksToInstallIt() {
        // the device has room for the download
        ShadowStatFs.registerStats(app.getExternalFilesDir("download"), 1000, 1000, 1000)
        server.version.current = appVersion + 10
        server.version.minimum = appVersion + 1
        val launcher = launch()
        answer(launcher, PackageManager.PERMISSION_GRANTED)
        // The positive button starts the download; in the forced case the dialog then shows the
        // progress bar read below.
        updateDialog().getActionButton(WhichButton.POSITIVE).performClick()
        val progress = (ShadowDialog.getLatestDialog() as MaterialDialog).view.findViewById<ProgressBar>(R.id.normal_background_progress)

        var install: Intent? = null
        waitUntil {
            // The install request is the first started intent with ACTION_VIEW.
            install = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
            install != null
        }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertTrue("download/${server.version.apkName}" in server.received)
        // The bar reaches 100 once the whole file has been received.
        assertEquals(100, progress.progress)
    }
}
