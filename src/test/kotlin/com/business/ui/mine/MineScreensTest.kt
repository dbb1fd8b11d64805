/*
 * Drives the Mine screens end to end: profile editing, settings, password and phone changes,
 * feedback, level and integral, system messages, web pages and logout. Screens are never launched
 * for real: next takes the intent the app last started and builds that activity with open, and
 * route goes through ARouter the way the Mine page does. The server's record is read through me()
 * and the local one through AccountManager, so most steps assert the same change on both sides.
 * Asynchronous replies are polled with waitUntil, and the socket is stopped after each test.
 */
package com.business.ui.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ImageDecoder
import android.os.Build
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.ui.BusinessPageTest
import com.business.ui.live.RecommendFragment
import com.business.ui.live.adapter.RecommendAdapter
import com.business.ui.mine.adapter.MineAdviseAdapter
import com.beldavik.Contacts
import cn.bingoogolapple.bgabanner.BGABanner
import com.business.service.UpdateUserInfoService
import com.common.PushSysMsgManagers
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.event.LogoutEvent
import com.common.message.logInOnSocket
import com.common.message.operatorPush
import com.common.message.stopSocket
import com.common.utils.PasswordUtils
import com.common.webview.WebViewActivity
import com.obdavex.biz.pb.FYPB
import com.obdavex.stub.StubServer
import com.obdavex.stub.VersionApi
import com.obdavex.zhibo.ui.login.LoginActivity
import com.obdavex.zhibo.ui.main.MainActivity
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.tools.BaseApp
import com.tools.event.EventBus
import com.ui.widget.recyclerview.AppRecyclerView
import com.ui.widget.switchbutton.SwitchButton
import com.ui.widget.text.CountdownButton
import com.ui.widget.text.EasyEditText
import com.ui.widget.toolsbar.CustomToolbar
import com.yalantis.ucrop.UCropActivity
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowImageDecoder
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The mine screens, and the update check from Settings, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class MineScreensTest : BusinessPageTest() {
    /**
     * Both are getters, so each read returns the current application and the login account as
     * stored at that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val account get() = AccountManager.getLoginAccount(AccountInfo::class.java)

    /**
     * Reads the server's record for user 10001 anew on each call; first throws if that user is
     * absent.
     */
    private fun me() = server.accounts.users.first { it.uid == 10001L }

    @After
    fun endSocket() = stopSocket()

    /**
     * setup drives the activity through create, start and resume with the given intent before it
     * is returned.
     */
    private inline fun <reified T : Activity> open(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    /** The screen the app opened last, now running. */
    private inline fun <reified T : Activity> next(): T {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so the lambda keeps it in intent the
        // moment one appears; a second read would give the next one or null.
        waitUntil { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        // Fails when the last started screen is not T, before any attempt to build it.
        assertEquals(T::class.java.name, intent!!.component?.className)
        return open(intent)
    }

    /** The screen a route opens, as the Mine page opens them. */
    private inline fun <reified T : Activity> route(path: String): T {
        // The route's activity is then taken from the started intents by next.
        ARouter.getInstance().build(path).navigation()
        return next()
    }

    /** The Mine page of the seed user 10001. */
    private fun minePage(): View {
        loginAs(10001)
        return tab<MineFragment>(com.obdavex.zhibo.R.id.rl_mine).view!!
    }

    /**
     * performClick returns false when no listener ran, so an unwired view fails here rather than
     * at a later check.
     */
    private fun Activity.click(id: Int) = assertTrue(findViewById<View>(id).performClick())

    /**
     * EasyEditText keeps its EditText in et; the text goes into that inner field.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EasyEditText>(id).et.setText(text)

    /**
     * Setting rows hold their SwitchButton under the shared id switch_button, so it is looked up
     * inside the row's view.
     */
    private fun Activity.switchOf(id: Int) = findViewById<View>(id).findViewById<SwitchButton>(R.id.switch_button)

    private fun Activity.rowValue(id: Int) = findViewById<View>(id).findViewById<TextView>(R.id.tv_setting_des).text.toString()

    /**
     * Only the toolbar's direct TextView children are read, in child order.
     */
    private fun Activity.toolbarTexts(): List<String> {
        val bar = findViewById<CustomToolbar>(R.id.custom_toolbar)
        return (0 until bar.childCount).map { bar.getChildAt(it) }.filterIsInstance<TextView>().map { it.text.toString() }
    }

    /**
     * null when no toast has been shown in this test.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * single fails unless the field has exactly one direct CountdownButton child.
     */
    private fun countdownOf(field: EasyEditText): CountdownButton =
        (0 until field.childCount).map { field.getChildAt(it) }.filterIsInstance<CountdownButton>().single()

    private fun tapRow(list: RecyclerView, position: Int) {
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        assertTrue(list.findViewHolderForAdapterPosition(position)!!.itemView.performClick())
    }

    /**
     * The choice list is the RecyclerView of the latest MaterialDialog; position counts from 0.
     */
    private fun tapChoice(position: Int) = tapRow((ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView(), position)

    private fun list(activity: Activity) = activity.findViewById<AppRecyclerView>(R.id.recyclerview).recyclerView

    /** Answers the album picker [activity] opened with a picture of the album. */
    private fun pickFromAlbum(activity: Activity) {
        // Takes the result-expecting intent the screen started, writes a 200 by 300 PNG to the
        // cache dir, and answers with RESULT_OK and that file's uri, as a picker would.
        val pick = shadowOf(activity).nextStartedActivityForResult
        val picture = File(app.cacheDir, "album.png")
        picture.outputStream().use { Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
    }

    /** Gets an SMS code through the field's countdown button and types it in. */
    private fun Activity.enterCode(id: Int, countryCode: String, phone: String, type: Int) {
        assertTrue(countdownOf(findViewById(id)).performClick())
        // The code exists only once the countdown's request has reached the server, so it is
        // polled; it is keyed by country code, phone and type.
        waitUntil { server.account.codeFor(countryCode, phone, type) != null }
        type(id, server.account.codeFor(countryCode, phone, type)!!)
    }

    @Test
    fun myInfoSavesTheAvatarNicknameGenderAndBirthdayAndShowsThemWhenReopened() {
        minePage().findViewById<View>(R.id.layout_user).performClick()
        val info = next<MineInfoActivity>()

        // the avatar: a picture from the album, made square, uploaded, then saved as the user's
        info.click(R.id.ll_avatar)
        // Choice 1 of the avatar dialog is the album, which pickFromAlbum then answers.
        tapChoice(1)
        pickFromAlbum(info)
        // The app next asks for a crop; UCropActivity is built with that request, and its result
        // code and data are handed back to MineInfoActivity as if it had returned.
        val cropRequest = shadowOf(info).nextStartedActivityForResult.intent
        val crop = open<UCropActivity>(cropRequest)
        shadowOf(info).receiveResult(cropRequest, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        waitUntil { toast() == "设置成功" }
        // The single upload's key becomes the user's icon, and the local avatar is that key under
        // the server's file path.
        assertEquals(server.uploads.keys.single(), me().icon)
        assertEquals(server.httpUrl + "file/" + me().icon, account.avatar)

        // the nickname, on its own screen
        assertTrue(info.findViewById<View>(R.id.siv_nickname).performClick())
        val nickname = next<InputNewNicknameActivity>()
        val field = nickname.findViewById<EditText>(R.id.eet_nickname)
        assertEquals("球迷小王", field.text.toString())
        // The spaces around the name are typed so the check below shows the saved nickname is
        // trimmed.
        field.setText(" 新昵称 ")
        nickname.click(R.id.btn_confirm)
        waitUntil { nickname.isFinishing }
        assertEquals("新昵称", me().nickName)

        // gender and birthday, from their pickers
        assertTrue(info.findViewById<View>(R.id.siv_sex).performClick())
        tapChoice(1)
        // Choice 1 of the gender list saves gender 2.
        waitUntil { me().gender == 2 }
        assertTrue(info.findViewById<View>(R.id.siv_birthday).performClick())
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        // DatePicker months run from 0, so (1995, 5, 15) is 15 June 1995, shown later as
        // 1995/06/15.
        all(picker).filterIsInstance<DatePicker>().single().updateDate(1995, 5, 15)
        assertTrue(all(picker).filterIsInstance<TextView>().single { it.text == "确认" }.performClick())
        // clear() drops the current time of day, so the expected value is local midnight of that
        // date in ms.
        val birthday = Calendar.getInstance().apply { clear(); set(1995, 5, 15) }.timeInMillis
        waitUntil { me().birthday == birthday }

        // read back from the server, and shown again
        UpdateUserInfoService.updateLoginUserInfo()
        // Once the server has received user/detail, idling the main looper lets the reply be
        // stored before a fresh MineInfoActivity reads its rows.
        waitUntil { "user/detail" in server.received }
        shadowOf(Looper.getMainLooper()).idle()
        val again = open<MineInfoActivity>()
        assertEquals(listOf("新昵称", "女", "1995/06/15"),
            listOf(R.id.siv_nickname, R.id.siv_sex, R.id.siv_birthday).map { again.rowValue(it) })
        assertEquals(server.httpUrl + "file/" + me().icon, account.avatar)
    }

    /**
     * Depth-first list of the view and all its descendants, the view itself first.
     */
    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    @Test
    fun settingsSaveThePrivacySwitchesAndOpenAboutAndTheAccount() {
        minePage().findViewById<View>(R.id.tv_settings).performClick()
        val settings = next<MineSettingsActivity>()
        val liveStart = settings.switchOf(R.id.sbv_live_start_msg)
        // On at start; one click turns it off.
        assertTrue(liveStart.isChecked)
        liveStart.performClick()
        // a set bit turns an item off: bit 1 is the live-start reminder
        waitUntil { me().privacy == 2 && account.privacy == 2 }
        // the small window is this device's choice only
        settings.switchOf(R.id.sbv_small_windows).performClick()
        // privacy is a bit set: 2 for the reminder off or'd with 8 for the small window gives 10
        // locally, while the server stays at 2.
        assertEquals(2 or 8, account.privacy)
        assertEquals(2, me().privacy)
        // A newly built settings screen reads the saved value and shows the reminder off.
        assertFalse(open<MineSettingsActivity>().switchOf(R.id.sbv_live_start_msg).isChecked)

        settings.click(R.id.layout_about)
        assertEquals("1.2.2", next<AboutActivity>().findViewById<TextView>(R.id.tv_version).text.toString())
        settings.click(R.id.layout_account)
        // The phone row masks the middle digits: country code, first three digits, six stars, last
        // two.
        assertEquals("+86 138******01", next<AccountAndBindingActivity>().rowValue(R.id.siv_phone))
    }

    @Test
    fun aGuestWhoLogsInFromSettingsThenSetsTheReminders() {
        val settings = route<MineSettingsActivity>(Contacts.ARouter.ACTIVITY_BUS_MINE_SETTINGS)
        val liveStart = settings.switchOf(R.id.sbv_live_start_msg)
        liveStart.performClick()
        // For a guest the switch tap shows the login dialog and leaves the switch off.
        val login = ShadowDialog.getLatestDialog()
        assertTrue(login.isShowing)
        assertFalse(liveStart.isChecked)
        login.dismiss()

        // the dialog's login screen logs in a user whose reminder is off; the switch now saves
        me().privacy = 2
        loginAs(10001)
        liveStart.performClick()
        waitUntil { me().privacy == 0 }
        // No new dialog appeared: the latest one is still the dismissed login dialog.
        assertTrue(ShadowDialog.getLatestDialog() === login)
    }

    @Test
    fun checkForUpdateInSettingsSaysNoNewVersionWhenCurrentAndOffersANewOne() {
        val settings = route<MineSettingsActivity>(Contacts.ARouter.ACTIVITY_BUS_MINE_SETTINGS)
        // The server's current version code equals the app's own, so the check finds nothing
        // newer.
        server.version.current = VersionApi.code(BaseApp.versionName)
        settings.click(R.id.layout_update)
        waitUntil { ShadowDialog.getLatestDialog() is MaterialDialog }
        val none = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(settings.getString(R.string.no_new_version_available), messageOf(none))
        none.dismiss()

        // Ten above the app's code counts as newer; the offer shows the server's version.content
        // text and an update button.
        server.version.current += 10
        settings.click(R.id.layout_update)
        // Waits for a dialog other than the first, since the latest dialog stays the old one until
        // the reply comes.
        waitUntil { ShadowDialog.getLatestDialog() !== none }
        val offer = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(server.settings["version.content"], messageOf(offer))
        assertEquals(settings.getString(R.string.update), offer.getActionButton(WhichButton.POSITIVE).text.toString())
    }

    private fun messageOf(dialog: MaterialDialog) =
        dialog.view.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_message).text.toString()

    @Test
    fun aNewPasswordBySmsCodeThenTheNextLoginTakesIt() {
        loginAs(10001)
        val binding = route<AccountAndBindingActivity>(Contacts.ARouter.ACTIVITY_BUS_MINE_SETTINGS_ACCOUNT_AND_BINDING)
        assertTrue(binding.findViewById<View>(R.id.siv_password).performClick())
        val check = next<ChangePasswordByPhoneActivity>()
        assertEquals("+86 138******01", check.findViewById<TextView>(R.id.tv_old_phone).text.toString())
        // Type 3 is the kind of code this screen asks for.
        check.enterCode(R.id.eet, "+86", "13800000001", 3)
        check.click(R.id.btn_confirm)
        val newPassword = next<InputNewPwdActivity>()
        // The check screen finishes once it hands over to the new password screen.
        assertTrue(check.isFinishing)
        newPassword.type(R.id.eet_pwd, "newpass1")
        newPassword.type(R.id.eet_pwd_confirm, "newpass1")
        newPassword.click(R.id.btn_confirm)
        waitUntil { newPassword.isFinishing }
        assertEquals(newPassword.getString(R.string.change_pwd_succ), toast())
        // The server keeps PasswordUtils.getPassword of the plain text, not the text itself.
        assertEquals(PasswordUtils.getPassword("newpass1"), me().password)

        // A fresh login with the new password shows the server now accepts it.
        val login = open<LoginActivity>()
        login.type(R.id.eet_phone, "13800000001")
        login.type(R.id.edit_pwd, "newpass1")
        login.click(R.id.btn_login)
        waitUntil { login.isFinishing }
        assertEquals(login.getString(R.string.login_success), toast())
    }

    @Test
    fun aNewPhoneIsBoundAfterTheOldOnesCodeWithItsOwnCode() {
        loginAs(10001)
        val binding = route<AccountAndBindingActivity>(Contacts.ARouter.ACTIVITY_BUS_MINE_SETTINGS_ACCOUNT_AND_BINDING)
        assertTrue(binding.findViewById<View>(R.id.siv_phone).performClick())
        val verify = next<ChangePhoneActivity>()
        // The old phone is verified with a type 5 code first, then the new number gets its own
        // type 4 code.
        verify.enterCode(R.id.eet, "+86", "13800000001", 5)
        verify.click(R.id.btn_confirm)
        val bind = next<BindNewPhoneActivity>()
        bind.type(R.id.eet_phone, "13900000123")
        bind.enterCode(R.id.eet, "+86", "13900000123", 4)
        bind.click(R.id.btn_confirm)
        waitUntil { bind.isFinishing }
        assertEquals(bind.getString(R.string.bind_succ), toast())
        // The change lands on the server, in the local account, and in the masked row of a newly
        // built screen.
        assertEquals("13900000123", me().phone)
        assertEquals("13900000123", account.phone)
        assertEquals("+86 139******23", open<AccountAndBindingActivity>().rowValue(R.id.siv_phone))
    }

    /**
     * Runs with FileImageDecoder so the picked image can be decoded when shown from its file uri.
     */
    @Test
    @Config(shadows = [FileImageDecoder::class])
    fun feedbackWithAnImageIsListedItsDetailOpensAndShowsTheOperatorsAnswer() {
        minePage().findViewById<View>(R.id.tv_advise).performClick()
        val feedbacks = next<MineAdviseListActivity>()
        // The list screen has asked for its feedbacks before the new one is written.
        waitUntil { "feedback/getFeedbackList" in server.received }
        val toolbar = feedbacks.findViewById<CustomToolbar>(R.id.custom_toolbar)
        all(toolbar).filterIsInstance<TextView>().single { it.text == feedbacks.getString(R.string.goto_advise) }.performClick()
        val advise = next<MineAdviseActivity>()
        // tv_feedback_error picks the kind saved as type 2 in the check below.
        advise.click(R.id.tv_feedback_error)
        advise.findViewById<EditText>(R.id.edit_feedback).setText("回放卡顿")
        // The counter shows characters left: 4 typed leave 496, so the limit is 500.
        assertEquals("496", advise.findViewById<TextView>(R.id.tv_edit_count).text.toString())
        advise.findViewById<EditText>(R.id.edit_contact).setText("qq 12345")
        advise.click(R.id.layout_feedback_image)
        pickFromAlbum(advise)
        // The delete icon appears only once an image is attached.
        assertEquals(View.VISIBLE, advise.findViewById<View>(R.id.iv_delete_feedback_image).visibility)
        advise.click(R.id.tv_commit)
        waitUntil { advise.isFinishing }
        assertEquals(advise.getString(R.string.submit_successfully), toast())
        val sent = server.mine.feedbacks.single()
        // The one stored feedback carries the chosen type, both texts, and the upload's key as its
        // image.
        assertEquals(listOf(2, "回放卡顿", "qq 12345", server.uploads.keys.single()), listOf(sent.type, sent.content, sent.contact, sent.image))

        // the list follows, and a row opens its detail
        val rows = list(feedbacks)
        // Back on the list, it reloads to the one new feedback.
        waitUntil { rows.adapter?.itemCount == 1 }
        tapRow(rows, 0)
        val detail = next<MineAdviseDetailActivity>()
        assertEquals("回放卡顿", detail.findViewById<TextView>(R.id.text_feedback).text.toString())
        assertEquals("未处理", detail.findViewById<TextView>(R.id.text_feedback_result).text.toString())
        assertEquals("qq 12345", detail.findViewById<TextView>(R.id.text_feedback_contact).text.toString())
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.iv_feedback_image).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.layout_feedback_reply).visibility)

        // The reply is pushed to the server for this feedback's id; a pull on the list then
        // fetches it.
        operatorPush(server, JSONObject().put("uid", 10001).put("type", "advice").put("feedbackId", sent.id).put("reply", "已修复，请更新"))
        feedbacks.findViewById<AppRecyclerView>(R.id.recyclerview).refreshController().autoRefresh()
        waitUntil { (rows.adapter as MineAdviseAdapter).data.single()?.reply?.isNotEmpty() == true }
        // a row takes one tap a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Two seconds of main looper time have passed since the first tap on this row.
        tapRow(rows, 0)
        val answered = next<MineAdviseDetailActivity>()
        // With a reply, the status reads as handled and the reply section carries the text.
        assertEquals("已处理", answered.findViewById<TextView>(R.id.text_feedback_result).text.toString())
        assertEquals("已修复，请更新", answered.findViewById<TextView>(R.id.text_feedback_reply).text.toString())
    }

    @Test
    fun levelAndIntegralShowTheUsersGrowAndScore() {
        val page = minePage()
        page.findViewById<View>(R.id.tv_level_entry).performClick()
        val level = next<LevelActivity>()
        // Expected for the seed user: level 2, 150 experience, 300 for the next level, and 150
        // still to go.
        assertEquals(listOf("Lv2", "150", "300", "150"),
            listOf(R.id.tv_level, R.id.tv_experience, R.id.tv_next_lv, R.id.tv_length).map { level.findViewById<TextView>(it).text.toString() })
        // the bar moves to its value as it is drawn
        val bar = level.findViewById<QMUIProgressBar>(R.id.progressbar)
        val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        // The bar moves toward its value as it is drawn, so each poll draws it once; 50 is 150 of
        // 300 as a percentage.
        waitUntil { bar.draw(canvas); bar.progress == 50 }
        assertEquals("距离下一级还需150经验", level.findViewById<TextView>(R.id.tv_need).text.toString())

        page.findViewById<View>(R.id.tv_integral).performClick()
        // The integral screen shows the seed user's score.
        assertEquals("80", next<IntegralActivity>().findViewById<TextView>(R.id.tv_integral).text.toString())
    }

    @Test
    fun systemMessagesListTheNoticesAndReadingThemClearsMinesDot() {
        // The socket session for 10001 is opened before MainActivity is built, so the notice
        // pushed below can reach it.
        logInOnSocket(server, 10001)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val dot = main.findViewById<TextView>(com.obdavex.zhibo.R.id.tv_mine_count)
        operatorPush(server, JSONObject().put("uid", 10001).put("type", "notice").put("content", "今晚系统维护"))
        // Allows up to 20,000 ms for the notice to arrive and show Mine's unread dot.
        waitUntil(20_000) { dot.visibility == View.VISIBLE }

        main.findViewById<View>(com.obdavex.zhibo.R.id.rl_mine).performClick()
        // The Mine fragment is created only after the tab click, so it is awaited together with
        // its view.
        waitUntil { main.supportFragmentManager.fragments.any { it is MineFragment && it.view != null } }
        val mine = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
        mine.view!!.findViewById<View>(R.id.tv_msg).performClick()
        val messages = next<MineMsgActivity>()
        val rows = list(messages)
        waitUntil { rows.findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, rows.adapter!!.itemCount)
        assertEquals("今晚系统维护", rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_msg).text.toString())
        // A notice received moments ago shows the just-now time label.
        assertEquals(messages.getString(R.string.just_now), rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_time).text.toString())

        // Pausing and resuming MainActivity after the list has been read is what must clear the
        // dot and the unread flag.
        controller.pause().resume()
        assertEquals(View.GONE, dot.visibility)
        assertFalse(PushSysMsgManagers.isHaveUnReadMsg())
    }

    @Test
    fun theUserAgreementAndABannerLinkOpenInTheWebPage() {
        // a guest: the login prompt links to the agreement, which the file host serves
        tab<MineFragment>(com.obdavex.zhibo.R.id.rl_mine).view!!.findViewById<View>(R.id.tv_integral).performClick()
        // The agreement link sits in the login dialog's tv_agree.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick())
        val agreement = next<WebViewActivity>()
        val url = server.httpUrl + "file/agreement.html"
        assertEquals(url, shadowOf(agreement.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertTrue("用户协议" in agreement.toolbarTexts())
        // A plain HTTP request to the same address checks that the file host serves the page as
        // HTML with the expected text.
        val connection = URL(url).openConnection() as HttpURLConnection
        assertEquals(200, connection.responseCode)
        assertTrue(connection.contentType.startsWith("text/html"))
        assertTrue("不得将账号转让" in connection.inputStream.readBytes().toString(Charsets.UTF_8))

        // an operator's banner that opens a page: the page's own title shows
        server.seed.getJSONObject("business").getJSONArray("ads").put(JSONObject().put("advertisingId", 9).put("place", "index")
            .put("openType", 1).put("imageUrl", "").put("content", "赛事规则").put("redirectUrl", url).put("sort", 0))
        // The ad added to the seed makes three banner pages, which the wait below counts; it opens
        // its redirectUrl, the agreement address, in the web page.
        val recommend = typePage<RecommendFragment>(tab<com.business.ui.live.LiveFragment>(com.obdavex.zhibo.R.id.rl_live), R.id.vp, 0L)
        val rows = recommend.view!!.findViewById<AppRecyclerView>(R.id.rv).recyclerView
        waitUntil { (rows.adapter as RecommendAdapter).data.firstOrNull()?.adsList?.size == 3 }
        waitUntil { rows.findViewHolderForAdapterPosition(0) != null }
        val banner = rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<BGABanner>(R.id.banner)
        // The banner page is found by its title among its descendants rather than by its place in
        // the banner.
        banner.views.first { all(it).filterIsInstance<TextView>().any { text -> text.text == "赛事规则" } }.performClick()
        val page = next<WebViewActivity>()
        val web = page.findViewById<WebView>(R.id.web_view)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // The shadow WebView loads nothing, so the page title is handed to the web chrome client
        // directly.
        shadowOf(web).webChromeClient.onReceivedTitle(web, "赛事规则")
        assertTrue("赛事规则" in page.toolbarTexts())
    }

    @Test
    fun anEmptyFeedbackIsRefused() {
        loginAs(10001)
        val advise = route<MineAdviseActivity>(Contacts.ARouter.ACTIVITY_BUS_MINE_ADVISE)
        advise.findViewById<EditText>(R.id.edit_feedback).setText("   ")
        advise.click(R.id.tv_commit)
        assertEquals(advise.getString(R.string.please_input_feelblack), toast())
        // 200 ms of real time and an idle main looper let a request, if one had started, reach the
        // server before the check.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse("feedback/feedback" in server.received)
        assertFalse(advise.isFinishing)
    }

    @Test
    fun aWrongSmsCodeKeepsThePasswordScreen() {
        loginAs(10001)
        val check = route<ChangePasswordByPhoneActivity>("/business/mine/change_password")
        check.enterCode(R.id.eet, "+86", "13800000001", 3)
        val code = server.account.codeFor("+86", "13800000001", 3)!!
        // Types a code sure to differ from the one issued: 111111 if it was 000000, otherwise
        // 000000.
        check.type(R.id.eet, if (code == "000000") "111111" else "000000")
        check.click(R.id.btn_confirm)
        waitUntil { toast() == "验证码错误" }
        assertFalse(check.isFinishing)
        // No screen was started after the failed check.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aNumberAnotherAccountHoldsGetsNoCode() {
        loginAs(10001)
        val bind = route<BindNewPhoneActivity>(Contacts.ARouter.ACTIVITY_BUS_MINE_SETTINGS_BIND_NEW_PHONE)
        // This number belongs to another seed account, so the request is refused and no type 4
        // code is stored.
        bind.type(R.id.eet_phone, "13800000002")
        assertTrue(countdownOf(bind.findViewById(R.id.eet)).performClick())
        waitUntil { ShadowDialog.getLatestDialog() is MaterialDialog }
        assertEquals("该手机号已绑定其他账号", messageOf(ShadowDialog.getLatestDialog() as MaterialDialog))
        assertEquals(null, server.account.codeFor("+86", "13800000002", 4))
    }

    @Test
    fun logoutLeavesAGuestAndTellsTheApp() {
        val logouts = CopyOnWriteArrayList<LogoutEvent>()
        // Subscribed before login so every LogoutEvent of this test is captured;
        // CopyOnWriteArrayList allows adds from whichever thread the bus delivers on while the
        // test reads.
        EventBus.getFlowable(LogoutEvent::class.java).subscribe { logouts.add(it) }
        loginAs(10001)
        // The session id is kept so the server can be asked after logout whether it still maps to
        // a user.
        val session = account.sessionId
        val info = route<MineInfoActivity>(Contacts.ARouter.ACTIVITY_BUS_MINE_SETTINGS_MINE_INFO)
        info.click(R.id.btn_logout)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { info.isFinishing }
        // Exactly one event, with an empty tip.
        assertEquals(listOf(""), logouts.map { it.tip })
        assertFalse(AccountManager.hasLoginAccount())
        // The server resolves the old session to no user, so the session ended there too.
        assertEquals(null, server.accounts.userOf(StubServer.Call(JSONObject(), FYPB.CLIENT_INFO.newBuilder().setSessionId(session).build())))
    }
}

/**
 * Robolectric's legacy ImageDecoder reads no file descriptor (ImageView.setImageURI with a file's
 * address passes one): it reads the file as a stream instead.
 */
@Implements(value = ImageDecoder::class, minSdk = Build.VERSION_CODES.P)
class FileImageDecoder : ShadowImageDecoder() {
    companion object {
        /**
         * From S on, the native create receives a FileDescriptor; this wraps it in a
         * FileInputStream and uses the stream overload with a 16 KiB buffer.
         */
        @JvmStatic
        @Implementation(minSdk = Build.VERSION_CODES.S)
        fun nCreate(fd: FileDescriptor, length: Long, preferAnimation: Boolean, source: ImageDecoder.Source): ImageDecoder =
            ShadowImageDecoder.nCreate(FileInputStream(fd), ByteArray(16 * 1024), preferAnimation, source)
    }
}
