package com.obdavex.stub

import org.json.JSONObject

/**
 * The server's users (from the seed file) and their sessions: a request's session id, from its
 * client info, tells who makes it.
 */
class Accounts(private val server: StubServer) {

    class User(val uid: Long, var countryCode: String, var phone: String, var password: String) {
        var nickName = ""
        var icon = ""
        var gender = 0
        var birthday = 0L
        var userType = 1
        var grow = 0
        var score = 0
        var privacy = 0
    }

    val users = ArrayList<User>()
    private val sessions = HashMap<String, Long>()
    private val levels = server.seed.getJSONArray("levels")

    init {
        val seeded = server.seed.getJSONArray("users")
        for (i in 0 until seeded.length()) {
            val json = seeded.getJSONObject(i)
            users.add(User(json.getLong("uid"), json.getString("countryCode"), json.getString("phone"), json.getString("password")).apply {
                nickName = json.getString("nickName")
                icon = json.getString("icon")
                gender = json.getInt("gender")
                birthday = json.getLong("birthday")
                userType = json.getInt("userType")
                grow = json.getInt("grow")
                score = json.getInt("score")
                privacy = json.getInt("privacy")
            })
        }
    }

    @Synchronized
    fun find(countryCode: String, phone: String): User? = users.firstOrNull { it.countryCode == countryCode && it.phone == phone }

    @Synchronized
    fun add(countryCode: String, phone: String, password: String): User {
        val user = User((users.maxOfOrNull { it.uid } ?: 10000) + 1, countryCode, phone, password)
        users.add(user)
        return user
    }

    /** Opens a session for [user]; its id goes back to the app, which sends it with each request. */
    @Synchronized
    fun newSession(user: User): String {
        val id = "s" + user.uid + "-" + System.nanoTime()
        sessions[id] = user.uid
        return id
    }

    @Synchronized
    fun endSession(sessionId: String) {
        sessions.remove(sessionId)
    }

    /** The user whose session the call carries, or null (a guest, or a session that ended). */
    @Synchronized
    fun userOf(call: StubServer.Call): User? {
        val uid = sessions[call.clientInfo.sessionId] ?: return null
        return users.firstOrNull { it.uid == uid }
    }

    /** The level the user's experience reaches. */
    fun level(user: User): JSONObject {
        var level = levels.getJSONObject(0)
        for (i in 0 until levels.length()) {
            if (user.grow >= levels.getJSONObject(i).getInt("minGrom")) level = levels.getJSONObject(i)
        }
        return level
    }

    /** The user as the app's UserInfo. */
    fun toJson(user: User): JSONObject = JSONObject()
        .put("uid", user.uid)
        .put("nickName", user.nickName)
        // an uploaded avatar is kept by its name on the file host, and given as its address there
        .put("icon", if (user.icon.isEmpty() || user.icon.startsWith("http")) user.icon else server.httpUrl + "file/" + user.icon)
        .put("gender", user.gender)
        .put("birthday", user.birthday)
        .put("userType", user.userType)
        .put("grow", user.grow)
        .put("score", user.score)
        .put("growDto", level(user))
}
