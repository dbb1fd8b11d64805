package com.business.ui

import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.business.http.resp.TabsBean
import com.business.service.UpdateUserInfoService
import com.common.bean.UserInfoBean
import com.google.gson.Gson
import com.obdavex.zhibo.AppRobolectricTest
import com.tools.BaseFragment
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric

/**
 * Hosts a page the way the main screen does: the fragment its route gives, in an activity.
 */
abstract class BusinessPageTest : AppRobolectricTest() {

    fun <T : BaseFragment> host(path: String, extras: Postcard.() -> Postcard = { this }): T {
        @Suppress("UNCHECKED_CAST")
        val fragment = ARouter.getInstance().build(path).extras().navigation() as T
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /** The live types as the main screen gets them from the server. */
    fun tabs(): TabsBean = Gson().fromJson(JSONObject().put("liveTypes", JSONArray(server.business.liveTypes)).toString(), TabsBean::class.java)

    /** Stores a login for the seed user [uid] with a session the server opened, as the login screen does. */
    fun loginAs(uid: Long) {
        val user = server.accounts.users.first { it.uid == uid }
        val reply = JSONObject().put("userInfo", server.accounts.toJson(user)).put("sessionId", server.accounts.newSession(user))
        UpdateUserInfoService.onUserLogin(Gson().fromJson(reply.toString(), UserInfoBean::class.java), user.countryCode, user.phone, user.password)
    }
}
