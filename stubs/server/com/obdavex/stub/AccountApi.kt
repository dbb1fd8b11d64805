package com.obdavex.stub

import java.util.Random
import org.json.JSONObject

/**
 * Accounts: SMS codes (kept per phone and use until used up), registration, password login and
 * reset, logout and the user's detail, all on [StubServer.accounts]. A user has one session at a
 * time: a new login ends the old one, whose requests then get 4117 (logged in elsewhere).
 */
class AccountApi(private val server: StubServer) {
    /** The codes issued and not yet used up, by "countryCode phone type". */
    private val codes = HashMap<String, String>()
    private val random = Random()
    /** Each user's current session, and the sessions a later login ended. */
    private val sessionOf = HashMap<Long, String>()
    private val superseded = HashSet<String>()

    init {
        server.call("sys/getSmsCode") { call ->
            val countryCode = call.param.getString("countryCode")
            val phone = call.param.getString("phone")
            val type = call.param.getInt("type")
            val user = server.accounts.find(countryCode, phone)
            when {
                type == REG && user != null -> StubServer.Reply(4104, "该手机号已注册，请直接登录")
                type == CHANGE_PHONE && user != null -> StubServer.Reply(4104, "该手机号已绑定其他账号")
                type != REG && type != CHANGE_PHONE && user == null -> StubServer.Reply(4105, "该手机号未注册")
                else -> {
                    val code = "%06d".format(random.nextInt(1_000_000))
                    synchronized(codes) { codes[key(countryCode, phone, type)] = code }
                    StubServer.log("SMS to $countryCode $phone (type $type): code $code")
                    StubServer.Reply()
                }
            }
        }
        server.call("sys/checkSmsCode") { call ->
            val p = call.param
            if (codeMatches(p.getString("countryCode"), p.getString("phone"), p.getInt("type"), p.getString("smsCode"))) StubServer.Reply()
            else StubServer.Reply(4106, "验证码错误")
        }
        server.call("login/reg") { call ->
            val p = call.param
            val countryCode = p.getString("countryCode")
            val phone = p.getString("phone")
            when {
                server.accounts.find(countryCode, phone) != null -> StubServer.Reply(4104, "该手机号已注册，请直接登录")
                !codeMatches(countryCode, phone, p.getInt("smsType"), p.getString("smsCode")) -> StubServer.Reply(4106, "验证码错误")
                else -> {
                    useCode(countryCode, phone, p.getInt("smsType"))
                    val user = server.accounts.add(countryCode, phone, p.getString("password"))
                    user.nickName = p.getString("nickName")
                    user.icon = p.optString("icon")
                    StubServer.log("registered ${user.uid}: $countryCode $phone ${user.nickName}")
                    StubServer.Reply(result = loginReply(user, true))
                }
            }
        }
        server.call("login/login") { call ->
            val p = call.param
            val user = server.accounts.find(p.getString("countryCode"), p.getString("phone"))
            when {
                user == null -> StubServer.Reply(4101, "该手机号未注册，请先注册")
                user.password != p.getString("password") -> StubServer.Reply(4102, "密码错误，请重新输入")
                else -> StubServer.Reply(result = loginReply(user, false))
            }
        }
        server.call("login/forgetPassword") { call ->
            val p = call.param
            val countryCode = p.getString("countryCode")
            val phone = p.getString("phone")
            val user = server.accounts.find(countryCode, phone)
            when {
                user == null -> StubServer.Reply(4105, "该手机号未注册")
                !codeMatches(countryCode, phone, FIND_PWD, p.getString("smsCode")) -> StubServer.Reply(4106, "验证码错误")
                else -> {
                    useCode(countryCode, phone, FIND_PWD)
                    user.password = p.getString("password")
                    StubServer.Reply()
                }
            }
        }
        server.call("login/logout") { call ->
            signedIn(call) { user ->
                server.accounts.endSession(call.clientInfo.sessionId)
                synchronized(sessionOf) { sessionOf.remove(user.uid) }
                StubServer.Reply()
            }
        }
        server.call("user/detail") { call ->
            signedIn(call) { me ->
                val uid = call.param.optLong("uid", me.uid)
                val user = server.accounts.users.firstOrNull { it.uid == uid }
                if (user == null) StubServer.Reply(4105, "用户不存在")
                else StubServer.Reply(result = JSONObject().put("user", server.accounts.toJson(user)))
            }
        }
    }

    /** The code last issued to this phone for this use (null: none, or used up). */
    fun codeFor(countryCode: String, phone: String, type: Int): String? = synchronized(codes) { codes[key(countryCode, phone, type)] }

    /**
     * Opens a session for [user] as a login does, ending the one it had (as another device
     * logging in does).
     */
    fun openSession(user: Accounts.User): String {
        val session = server.accounts.newSession(user)
        synchronized(sessionOf) {
            sessionOf.put(user.uid, session)?.let { old ->
                server.accounts.endSession(old)
                superseded.add(old)
            }
        }
        return session
    }

    /** Runs [handler] for the caller's user: 4117 when a later login ended the session, 100 without one. */
    fun signedIn(call: StubServer.Call, handler: (Accounts.User) -> StubServer.Reply): StubServer.Reply {
        val user = server.accounts.userOf(call)
        return when {
            user == null && synchronized(sessionOf) { call.clientInfo.sessionId in superseded } ->
                StubServer.Reply(4117, "您的账号已在其他设备登录")
            user == null -> StubServer.Reply(100, "请先登录")
            else -> handler(user)
        }
    }

    /** The app's UserInfoBean: the user, the new session and the addresses of this server. */
    private fun loginReply(user: Accounts.User, registered: Boolean): JSONObject {
        val now = System.currentTimeMillis()
        return JSONObject()
            .put("userInfo", server.accounts.toJson(user))
            .put("sessionId", openSession(user))
            .put("reviewModel", 0)
            .put("urls", JSONObject()
                .put("login", server.httpUrl)
                .put("biz", server.httpUrl)
                .put("session", server.wsUrl)
                .put("config", server.httpUrl)
                .put("download", server.httpUrl + "download/"))
            .put("loginReg", registered)
            .put("serverTime", now)
            .put("token", "")
            .put("inviteCode", "")
            .put("privacy", user.privacy)
            .put("latestLoginTime", now)
            .put("userType", user.userType)
    }

    private fun key(countryCode: String, phone: String, type: Int) = "$countryCode $phone $type"

    fun codeMatches(countryCode: String, phone: String, type: Int, smsCode: String) =
        smsCode.isNotEmpty() && codeFor(countryCode, phone, type) == smsCode

    fun useCode(countryCode: String, phone: String, type: Int) {
        synchronized(codes) { codes.remove(key(countryCode, phone, type)) }
    }

    companion object {
        /**
         * The uses of a code (Contacts.CodeType): registration, a forgotten password, a new
         * password, a new phone; 5 checks the user's own phone.
         */
        const val REG = 1
        const val FIND_PWD = 2
        const val CHANGE_PWD = 3
        const val CHANGE_PHONE = 4
    }
}
