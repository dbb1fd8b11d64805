package com.obdavex.stub

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray
import org.json.JSONObject

/**
 * The user's own data (seed key "mine"): profile changes (nickname, avatar, gender, birthday,
 * privacy), which user/detail and the next login give back; a new password or a new phone, each
 * with its SMS code; feedback with an operator's answer (see [answer]); and the user agreement,
 * served by the file host as file/agreement.html.
 */
class MineApi(private val server: StubServer) {
    private val seed = server.seed.getJSONObject("mine")

    class Feedback(val id: Long, val uid: Long, val type: Int, val content: String, val contact: String, val image: String) {
        val createTime = System.currentTimeMillis()
        var updateTime = createTime
        var reply = ""
    }

    val feedbacks = CopyOnWriteArrayList<Feedback>()
    private val nextId = AtomicLong(1)

    init {
        server.call("user/updateUser") { call ->
            server.account.signedIn(call) { user ->
                val p = call.param
                synchronized(server.accounts) {
                    if (p.has("nickName")) user.nickName = p.getString("nickName")
                    if (p.has("icon")) user.icon = p.getString("icon")
                    if (p.has("gender")) user.gender = p.getInt("gender")
                    if (p.has("birthday")) user.birthday = p.getLong("birthday")
                    if (p.has("privacy")) user.privacy = p.getInt("privacy")
                }
                StubServer.Reply()
            }
        }
        server.call("user/updatePasswordFromSmsCode") { call ->
            server.account.signedIn(call) { user ->
                val p = call.param
                when {
                    p.getString("countryCode") != user.countryCode || p.getString("phone") != user.phone ->
                        StubServer.Reply(4107, "只能修改本账号的密码")
                    !server.account.codeMatches(user.countryCode, user.phone, AccountApi.CHANGE_PWD, p.getString("smsCode")) ->
                        StubServer.Reply(4106, "验证码错误")
                    else -> {
                        server.account.useCode(user.countryCode, user.phone, AccountApi.CHANGE_PWD)
                        user.password = p.getString("password")
                        StubServer.Reply()
                    }
                }
            }
        }
        server.call("user/updatePhone") { call ->
            server.account.signedIn(call) { user ->
                val p = call.param
                val countryCode = p.getString("countryCode")
                val phone = p.getString("phone")
                when {
                    server.accounts.find(countryCode, phone) != null -> StubServer.Reply(4104, "该手机号已绑定其他账号")
                    !server.account.codeMatches(countryCode, phone, AccountApi.CHANGE_PHONE, p.getString("smsCode")) ->
                        StubServer.Reply(4106, "验证码错误")
                    else -> {
                        server.account.useCode(countryCode, phone, AccountApi.CHANGE_PHONE)
                        synchronized(server.accounts) {
                            user.countryCode = countryCode
                            user.phone = phone
                        }
                        StubServer.Reply()
                    }
                }
            }
        }
        server.call("feedback/feedback") { call ->
            server.account.signedIn(call) { user ->
                val p = call.param
                val msg = p.getString("msg")
                if (msg.isBlank()) {
                    StubServer.Reply(400, "反馈内容不能为空")
                } else {
                    feedbacks.add(Feedback(nextId.getAndIncrement(), user.uid, p.getInt("feedbackType"), msg,
                        p.optString("contact"), p.optString("image")))
                    StubServer.Reply()
                }
            }
        }
        server.call("feedback/getFeedbackList") { call ->
            server.account.signedIn(call) { user ->
                val pageNum = call.param.optInt("pageNum", 1).coerceAtLeast(1)
                val pageSize = call.param.optInt("pageSize", 20).coerceAtLeast(1)
                val own = feedbacks.filter { it.uid == user.uid }.sortedByDescending { it.id }
                val page = own.drop(((pageNum - 1).toLong() * pageSize).coerceAtMost(own.size.toLong()).toInt()).take(pageSize)
                StubServer.Reply(result = JSONObject()
                    .put("count", own.size)
                    .put("pageNum", pageNum)
                    .put("feedbacks", JSONArray(page.map(::feedbackJson))))
            }
        }
        // the file host serves the uploads, and the agreement page beside them
        server.files("file/", "text/html; charset=utf-8") { name ->
            if (name == AGREEMENT) agreementPage().toByteArray() else server.uploads[name]
        }
    }

    /**
     * An operator's answer (the socket server's "advice" push): with "feedbackId" and "reply", the
     * user's feedback gets the reply and counts as handled.
     */
    fun answer(uid: Long, order: JSONObject) {
        val feedback = feedbacks.firstOrNull { it.id == order.optLong("feedbackId") && it.uid == uid } ?: return
        synchronized(feedback) {
            feedback.reply = order.optString("reply")
            feedback.updateTime = System.currentTimeMillis()
        }
    }

    /** The app's AdviseRespBean.Advise; an uploaded image is given as its address on the file host. */
    private fun feedbackJson(feedback: Feedback): JSONObject = JSONObject()
        .put("feedbackId", feedback.id)
        .put("content", feedback.content)
        .put("image", if (feedback.image.isEmpty()) "" else server.httpUrl + "file/" + feedback.image)
        .put("type", feedback.type)
        .put("contact", feedback.contact)
        .put("status", if (feedback.reply.isEmpty()) 0 else 1)
        .put("reply", feedback.reply)
        .put("createTime", feedback.createTime)
        .put("updateTime", feedback.updateTime)

    /** The agreement's title and paragraphs (seed), as a page. */
    private fun agreementPage(): String {
        val agreement = seed.getJSONObject("agreement")
        val title = escape(agreement.getString("title"))
        val paragraphs = agreement.getJSONArray("paragraphs")
        val body = (0 until paragraphs.length()).joinToString("\n") { "<p>${escape(paragraphs.getString(it))}</p>" }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>$title</title></head>\n" +
            "<body><h1>$title</h1>\n$body\n</body></html>\n"
    }

    private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    companion object {
        /** The agreement's name on the file host (the app's WebUrlConfig asks for it there). */
        const val AGREEMENT = "agreement.html"
    }
}
