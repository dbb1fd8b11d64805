/*
 * Every test works the account screens as a user would, through the helpers below. open builds and
 * starts a screen, and next takes the intent the app started last and opens it, because
 * Robolectric only records started activities. returnResult passes a finished screen's result back
 * to its caller. loginScreen fills in and submits the login form, then waits for the toast that
 * any answer shows. The assertions compare what AccountManager stored with the stub server's own
 * records.
 */
package com.obdavex.zhibo.ui.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView
import com.business.service.UpdateUserInfoService
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.bean.CountryCodeInfoBean
import com.common.event.LogoutEvent
import com.common.search.SearchCountryCodeActivity
import com.common.sp.CommonPref
import com.obdavex.biz.pb.FYPB
import com.obdavex.stub.StubServer
import com.obdavex.zhibo.AppRobolectricTest
import com.obdavex.zhibo.R
import com.obdavex.zhibo.ui.main.MainActivity
import com.obdavex.zhibo.ui.login.adapter.CountryAdapter
import com.obdavex.zhibo.interceptor.TokenReqInterceptor
import com.tools.event.EventBus
import com.tools.storage.sp.SharePreferencesStorage
import com.ui.widget.face.utils.ScreenUtils
import com.ui.widget.recyclerview.AppRecyclerView
import com.ui.widget.text.CountdownButton
import com.ui.widget.text.EasyEditText
import com.yalantis.ucrop.UCropActivity
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Login, registration, the forgotten password, the country picker and the session upkeep through
 * the account screens, against the stub server.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest : AppRobolectricTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every read sees the login stored by the step before.
     */
    private val account get() = AccountManager.getLoginAccount(AccountInfo::class.java)

    private inline fun <reified T : Activity> open(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    /** The screen the app opened last (through ARouter or for a result), now running. */
    private inline fun <reified T : Activity> next(): Pair<T, Intent> {
        var intent: Intent? = null
        // Each started intent can be taken off the queue only once, so an earlier start that no
        // test consumed would be found here first.
        waitUntil { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        assertEquals(T::class.java.name, intent!!.component!!.className)
        return open<T>(intent) to intent!!
    }

    /**
     * Text goes into the inner EditText et, so that its text listeners run.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EasyEditText>(id).et.setText(text)

    /**
     * performClick returns false when the view has no click listener, so a tap that would do
     * nothing fails the test.
     */
    private fun Activity.click(id: Int) = assertTrue(findViewById<View>(id).performClick())

    private fun countdownOf(field: EasyEditText): CountdownButton =
        (0 until field.childCount).map { field.getChildAt(it) }.filterIsInstance<CountdownButton>().single()

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    private fun list(activity: Activity, id: Int): RecyclerView = activity.findViewById<AppRecyclerView>(id).recyclerView

    private fun tapRow(list: RecyclerView, position: Int) {
        // Rows exist only while on screen, so the list scrolls to the row and waits for its holder
        // before the tap.
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Hands the result [from] set as it finished back to [to]. */
    private fun returnResult(from: Activity, to: Activity, request: Intent) =
        shadowOf(to).receiveResult(request, shadowOf(from).resultCode, shadowOf(from).resultIntent)

    private fun loginScreen(phone: String, password: String): LoginActivity {
        // Cleared so the wait below sees this login's toast, not an earlier one.
        ShadowToast.reset()
        val login = open<LoginActivity>()
        login.type(R.id.eet_phone, phone)
        login.type(R.id.edit_pwd, password)
        login.click(R.id.btn_login)
        waitUntil { toast() != null }
        // a success also closes the screen, through LoginSuccessEvent
        shadowOf(Looper.getMainLooper()).idle()
        return login
    }

    @Test
    fun loginWithPhoneAndPasswordStoresTheAccountAndClosesTheScreen() {
        val login = loginScreen("13800000001", "123456")
        assertTrue(login.isFinishing)
        assertEquals(login.getString(R.string.login_success), toast())
        assertTrue(AccountManager.hasLoginAccount())
        assertEquals(10001L, account.getUserId(0))
        assertEquals("+86", account.countryCode)
        assertEquals("13800000001", account.phone)
        assertEquals(server.accounts.find("+86", "13800000001")!!.password, account.passWord)
        // Builds the client info a request would carry with the stored session id, then asks the
        // server whose session it is, which proves the session is live there.
        val session = FYPB.CLIENT_INFO.newBuilder().setSessionId(account.sessionId).build()
        assertEquals(10001L, server.accounts.userOf(StubServer.Call(JSONObject(), session))?.uid)
        assertEquals(server.httpUrl, SharePreferencesStorage.createStorageInstance(CommonPref::class.java).getLoginUrl())
    }

    @Test
    fun theLoginButtonWaitsForAPhoneAndSixCharacters() {
        val login = open<LoginActivity>()
        val button = login.findViewById<Button>(R.id.btn_login)
        login.type(R.id.edit_pwd, "12345")
        login.type(R.id.eet_phone, "13800000001")
        // Five characters keep the button off even with a phone filled in; six turn it on, and
        // clearing the phone turns it off again.
        assertFalse(button.isEnabled)
        login.type(R.id.edit_pwd, "123456")
        assertTrue(button.isEnabled)
        login.type(R.id.eet_phone, "")
        assertFalse(button.isEnabled)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        val login = loginScreen("13800000001", "654321")
        assertFalse(login.isFinishing)
        // The server's message is shown as the toast unchanged.
        assertEquals("密码错误，请重新输入", toast())
        assertFalse(AccountManager.hasLoginAccount())
    }

    @Test
    fun anUnknownPhoneLeadsToRegistrationWithThePhoneFilledIn() {
        loginScreen("13900000009", "123456")
        assertEquals("该手机号未注册，请先注册", toast())
        // Registration opens with the phone that failed to log in already filled in.
        val (check, _) = next<RegisterCheckActivity>()
        assertEquals("13900000009", check.findViewById<EasyEditText>(R.id.eet_phone).et.text.toString())
    }

    @Test
    fun registerWithAnSmsCodeANicknameAndAPhotoThenTheNewAccountIsLoggedIn() {
        val login = open<LoginActivity>()
        login.click(R.id.tv_register)
        val (check, _) = next<RegisterCheckActivity>()
        check.type(R.id.eet_phone, "13900000009")
        val codeButton = countdownOf(check.findViewById(R.id.edit_smsCode))
        assertTrue(codeButton.performClick())
        // The button stays disabled while its countdown runs after the code is sent.
        waitUntil { !codeButton.isEnabled }
        assertEquals(check.getString(R.string.get_sms_code_success), toast())
        // Reads the code the server issued for this number; the last argument is 1 in this flow
        // and 2 in the password reset below.
        val code = server.account.codeFor("+86", "13900000009", 1)!!
        check.type(R.id.edit_smsCode, code)
        check.type(R.id.edit_pwd, "abc123")
        check.click(R.id.btn_register)

        val (register, _) = next<RegisterActivity>()
        // the avatar: take a photo, which the crop screen makes square, then upload it
        register.click(R.id.iv_head)
        // The first row is the camera, as the CAMERA request that follows shows.
        val choices = (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView()
        tapRow(choices, 0)
        val permission = shadowOf(register).lastRequestedPermission
        assertTrue(Manifest.permission.CAMERA in permission.requestedPermissions)
        shadowOf(app).grantPermissions(*permission.requestedPermissions)
        register.onRequestPermissionsResult(permission.requestCode, permission.requestedPermissions,
            IntArray(permission.requestedPermissions.size))
        val camera = shadowOf(register).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val photo = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The test writes a 300 by 200 PNG to the location the app gave the camera, standing in
        // for the camera itself.
        app.contentResolver.openOutputStream(photo)!!.use {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // No result intent is needed, because the photo is already at EXTRA_OUTPUT.
        shadowOf(register).receiveResult(camera.intent, Activity.RESULT_OK, null)
        val cropRequest = shadowOf(register).nextStartedActivityForResult.intent
        val crop = open<UCropActivity>(cropRequest)
        // The crop screen is already finishing after setup, so its result is ready to hand back.
        assertTrue(crop.isFinishing)
        returnResult(crop, register, cropRequest)
        // the loading dialog shows until the upload is answered
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        waitUntil { !loading.isShowing }
        // The server keeps each upload under a key; exactly one upload is expected, and it must
        // decode as an image.
        val cropped = BitmapFactory.decodeByteArray(server.uploads.values.single(), 0, server.uploads.values.single().size)
        val size = ScreenUtils.dp2px(register, 120f)
        // The 300 by 200 photo must come back square, with each side equal to 120 dp in pixels.
        assertEquals(listOf(size, size), listOf(cropped.width, cropped.height))

        register.type(R.id.eet_nickname, "新球迷")
        register.click(R.id.tv_save_info)
        waitUntil { register.isFinishing }
        // Finishing registration also closes the check screen behind it.
        assertTrue(check.isFinishing)
        assertEquals("注册成功", toast())
        val user = server.accounts.find("+86", "13900000009")!!
        assertEquals("新球迷", user.nickName)
        // The user's icon is the key the upload was stored under.
        assertEquals(server.uploads.keys.single(), user.icon)
        assertEquals(user.uid, account.getUserId(0))
        assertEquals("新球迷", account.nickName)
    }

    @Test
    fun anEmptyNicknameIsRefused() {
        // Opened directly with the phone, country code, SMS code and password extras, skipping the
        // screens before it.
        val register = open<RegisterActivity>(Intent(app, RegisterActivity::class.java)
            .putExtra("phone", "13900000009").putExtra("countryCode", "+86")
            .putExtra("smsCode", "000000").putExtra("password", "abc123"))
        // A nickname of spaces only counts as empty.
        register.type(R.id.eet_nickname, "   ")
        register.click(R.id.tv_save_info)
        assertEquals(register.getString(R.string.nicknames_cannot_be_empty), toast())
        // The pause and idle give time for a request to reach the server if one were sent, so its
        // absence below means none was made.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse("login/reg" in server.received)
        assertFalse(register.isFinishing)
    }

    @Test
    fun aForgottenPasswordIsResetWithAnSmsCode() {
        val login = open<LoginActivity>()
        login.click(R.id.tv_forgot_pwd)
        val (forget, _) = next<ForgetPasswordActivity>()
        forget.type(R.id.eet_phone, "13800000002")
        assertTrue(countdownOf(forget.findViewById(R.id.eet_code)).performClick())
        // The code is read only once the server holds one for this number under 2.
        waitUntil { server.account.codeFor("+86", "13800000002", 2) != null }
        forget.type(R.id.eet_code, server.account.codeFor("+86", "13800000002", 2)!!)
        forget.type(R.id.eet_pwd, "newpass1")
        forget.click(R.id.btn_confirm)
        waitUntil { forget.isFinishing }
        assertEquals(forget.getString(R.string.change_pwd_succ), toast())

        // The old password now fails and the new one logs in.
        assertFalse(loginScreen("13800000002", "123456").isFinishing)
        assertTrue(loginScreen("13800000002", "newpass1").isFinishing)
        assertEquals(10002L, account.getUserId(0))
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun theCountryPickerListsByLetterSearchesAndReturnsTheCodeToItsCaller() {
        val login = open<LoginActivity>()
        login.click(R.id.text_view_country_code)
        val (picker, request) = next<SelectCountryActivity>()
        val rows = list(picker, R.id.recyclerview)
        waitUntil { (rows.adapter?.itemCount ?: 0) > 0 }
        // Chinese names filed under the first letter of their pinyin, a header before each letter
        val data = (rows.adapter as CountryAdapter).data
        val letters = data.filter { it.itemType == CountryCodeInfoBean.TYPE_HEAD }.map { it.letterByLanguage!! }
        // Headers must be in order with no letter twice: sorting and dropping duplicates leaves
        // the list unchanged.
        assertEquals(letters.sorted().distinct(), letters)
        // The header view above the list shows the first letter, A.
        assertEquals("A", picker.findViewById<TextView>(R.id.text_view_head_name).text.toString())
        val brazil = data.indexOfFirst { it.nameByLanguage == "巴西" }
        assertEquals("B", data[brazil].letterByLanguage)
        tapRow(rows, brazil)
        assertTrue(picker.isFinishing)
        returnResult(picker, login, request)
        // The country chosen in the picker, Brazil, must put +55 on the login screen.
        assertEquals("+55", login.findViewById<TextView>(R.id.text_view_country_code).text.toString())

        // the search screen, from the picker of the forgotten-password screen
        val forget = open<ForgetPasswordActivity>()
        forget.click(R.id.tv_area_code)
        val (picker2, request2) = next<SelectCountryActivity>()
        picker2.click(R.id.text_view_search_icon)
        val (search, searchRequest) = next<SearchCountryCodeActivity>()
        val bar = search.findViewById<ViewGroup>(com.common.R.id.custom_search_bar)
        (0 until bar.childCount).map { bar.getChildAt(it) }.filterIsInstance<EditText>().single().setText("日本")
        val found = list(search, com.common.R.id.common_recycler)
        // Exactly one country matches the query.
        waitUntil { found.adapter?.itemCount == 1 }
        tapRow(found, 0)
        // The result passes back in two steps: the search screen hands it to the picker, which
        // finishes, then the picker hands it to the forgotten-password screen.
        returnResult(search, picker2, searchRequest)
        assertTrue(picker2.isFinishing)
        returnResult(picker2, forget, request2)
        assertEquals("+81", forget.findViewById<TextView>(R.id.tv_area_code).text.toString())
    }

    @Test
    fun autoLoginLogsTheStoredAccountInAgain() {
        loginScreen("13800000001", "123456")
        val firstSession = account.sessionId
        // the launcher hands over to the main screen with autoLogin
        open<MainActivity>(Intent(app, MainActivity::class.java).putExtra("autoLogin", true))
        // A new session id together with the interceptor's login flag shows that the automatic
        // login is done.
        waitUntil { account.sessionId != firstSession && TokenReqInterceptor.isLoginComplete() }
        // Two logins are counted: the one from the screen and the automatic one.
        assertEquals(2, server.received.count { it == "login/login" })
        assertEquals(10001L, account.getUserId(0))
    }

    @Test
    fun aDroppedSessionIsRenewedSilentlyAndTheRequestRetried() {
        loginScreen("13800000001", "123456")
        val dropped = account.sessionId
        // The server forgets the session and changes the nickname, so the new name can only arrive
        // through a renewed session and a repeated detail request.
        server.accounts.endSession(dropped)
        server.accounts.find("+86", "13800000001")!!.nickName = "改过的昵称"
        UpdateUserInfoService.updateLoginUserInfo()
        // Two detail requests are counted: the first, sent with the dropped session, and the
        // retry.
        waitUntil { server.received.count { it == "user/detail" } == 2 }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        // one silent login, and the retry answered (another 100 would log in again)
        assertEquals(2, server.received.count { it == "login/login" })
        assertEquals("改过的昵称", account.nickName)
        assertNotEquals(dropped, account.sessionId)
        assertTrue(AccountManager.hasLoginAccount())
    }

    @Test
    fun aLoginElsewhereLogsTheUserOutWithATip() {
        val tips = CopyOnWriteArrayList<String>()
        // Subscribed before logging in, so that no logout event is missed.
        EventBus.getFlowable(LogoutEvent::class.java).subscribe { tips.add(it.tip) }
        loginScreen("13800000001", "123456")
        // the same account logs in on another device
        server.account.openSession(server.accounts.find("+86", "13800000001")!!)
        // A user info request made with the older session follows the new login.
        UpdateUserInfoService.updateLoginUserInfo()
        waitUntil { tips.isNotEmpty() }
        assertEquals(listOf(app.getString(R.string.please_re_login)), tips)
        assertFalse(AccountManager.hasLoginAccount())
        // No silent login happens here: the count stays at the one made from the screen.
        assertEquals(1, server.received.count { it == "login/login" })
    }
}
