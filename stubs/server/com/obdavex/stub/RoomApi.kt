package com.obdavex.stub

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * The live room (seed key "room"): a room's detail with its stream addresses, the gifts, each
 * room's gift ranking and its anchor's matches as JSONP; following anchors (the follows of
 * [BusinessApi]), sending gifts (points spent, the ranking updated, the gift announced in the
 * room), reports, and the mutes the room's admins (its anchor, the super admins) set, per room or
 * on the whole site, which the socket server holds to.
 */
class RoomApi(private val server: StubServer) {
    private val seed = server.seed.getJSONObject("room")
    private val business get() = server.business

    val gifts: List<JSONObject> = seed.getJSONArray("gifts").let { array -> (0 until array.length()).map { array.getJSONObject(it) } }

    /** Each room's givers: uid to the points given. */
    val contributions = ConcurrentHashMap<String, ConcurrentHashMap<Long, Int>>()

    /** Mutes by room, and on the whole site (key ""): uid to the end in ms (Long.MAX_VALUE: for ever). */
    private val mutes = ConcurrentHashMap<String, ConcurrentHashMap<Long, Long>>()

    /** The reports: who reported which room (and its anchor), of which type. */
    val reports = java.util.concurrent.CopyOnWriteArrayList<JSONObject>()

    init {
        seed.getJSONObject("contributions").let { rooms ->
            rooms.keys().forEach { room ->
                val givers = rooms.getJSONObject(room)
                givers.keys().forEach { uid -> giversOf(room)[uid.toLong()] = givers.getInt(uid) }
            }
        }

        server.jsonp("gifts") { JSONObject().put("pageNo", 1).put("count", gifts.size).put("giftList", JSONArray(gifts)) }
        server.files("detail/", "application/javascript") { name ->
            val room = roomOf(name.removeSuffix(".js")) ?: return@files null
            jsonp("detail", detail(room))
        }
        server.files("gift_rank/", "application/javascript") { name ->
            val room = roomOf(name.removeSuffix(".js")) ?: return@files null
            jsonp("gift_rank", ranking(room.getString("roomNum")))
        }
        business.rooms.forEach { room ->
            val roomNum = room.getString("roomNum")
            server.files("schedule_$roomNum/", "application/javascript") { name ->
                if (name == "$roomNum.js") jsonp("schedule_$roomNum", JSONObject().put("matches", JSONArray(matchesOf(room)))) else null
            }
        }
        // the live rooms' streams: a live playlist, or the head of a live FLV stream
        server.files("live/", "application/octet-stream") { name ->
            val room = business.rooms.firstOrNull { room -> streams(room).any { it.substringAfterLast('/') == name } }
            when {
                room == null || room.getInt("liveStatus") != 1 -> null
                // The playlist lists no media segments, so a player gets a valid live playlist
                // with nothing to play, unlike a real HLS live stream, whose playlist names the
                // segments it serves.
                name.endsWith(".m3u8") -> "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:${System.currentTimeMillis() / 2000}\n".toByteArray()
                else -> byteArrayOf(0x46, 0x4C, 0x56, 1, 5, 0, 0, 0, 9, 0, 0, 0, 0)
            }
        }

        server.call("attention/operSubscribe") { call ->
            val user = server.accounts.userOf(call) ?: return@call notLoggedIn()
            val anchor = call.param.optLong("targetUid")
            if (business.anchors.none { it.getLong("uid") == anchor }) return@call StubServer.Reply(4001, "主播不存在")
            synchronized(business) {
                val followed = business.follows.getOrPut(user.uid) { LinkedHashSet() }
                when (call.param.optInt("operation")) {
                    1 -> followed.add(anchor)
                    2 -> followed.remove(anchor)
                    else -> return@call StubServer.Reply(400, "未知操作")
                }
            }
            StubServer.Reply(result = JSONObject())
        }
        server.call("room/sendGift") { call ->
            val user = server.accounts.userOf(call) ?: return@call notLoggedIn()
            val roomNum = call.param.optString("roomNum")
            val room = roomOf(roomNum) ?: return@call StubServer.Reply(4001, "直播间不存在")
            if (call.param.optLong("receiver") != room.getLong("anchorUid")) return@call StubServer.Reply(4001, "主播不在此直播间")
            val gift = gifts.firstOrNull { it.getInt("giftId") == call.param.optInt("giftId") }
                ?: return@call StubServer.Reply(4201, "礼物不存在")
            val count = call.param.optInt("count", 1)
            if (count < 1) return@call StubServer.Reply(400, "数量有误")
            val cost = gift.getInt("price") * count
            val score = synchronized(server.accounts) {
                if (user.score < cost) return@call StubServer.Reply(4202, "积分不足")
                user.score -= cost
                user.score
            }
            giversOf(roomNum).merge(user.uid, cost, Int::plus)
            val content = JSONObject().put("giftId", gift.getInt("giftId")).put("icon", gift.getString("icon"))
                .put("giftName", gift.getString("giftName")).put("count", count)
            server.socket.toRoom(roomNum, 3000, server.socket.roomMessage(roomNum, server.socket.sendUser(user), 2, content))
            StubServer.Reply(result = JSONObject().put("score", score))
        }
        server.call("room/reportRoom") { call ->
            val user = server.accounts.userOf(call) ?: return@call notLoggedIn()
            val room = roomOf(call.param.optString("roomNum")) ?: return@call StubServer.Reply(4001, "直播间不存在")
            reports.add(JSONObject().put("uid", user.uid).put("roomNum", room.getString("roomNum"))
                .put("targetUid", call.param.optLong("targetUid")).put("type", call.param.optInt("type")))
            StubServer.Reply(result = JSONObject())
        }
        server.call("room/getChaterStatus") { call ->
            val user = server.accounts.userOf(call) ?: return@call notLoggedIn()
            val roomNum = call.param.optString("roomNum")
            if (!isAdmin(user, roomNum)) return@call StubServer.Reply(4302, "没有权限")
            val uid = call.param.optLong("uid")
            val inRoom = remaining(roomNum, uid)
            val onSite = remaining("", uid)
            val (type, left) = when {
                onSite != null -> 2 to onSite
                inRoom != null -> 1 to inRoom
                else -> return@call StubServer.Reply(result = JSONObject().put("status", 2).put("type", 0).put("time", 0))
            }
            StubServer.Reply(result = JSONObject().put("status", 1).put("type", type).put("time", left))
        }
        server.call("room/blockChater") { call ->
            val user = server.accounts.userOf(call) ?: return@call notLoggedIn()
            val roomNum = call.param.optString("roomNum")
            // no room: the whole site, which only the super admins may mute
            if (if (roomNum.isEmpty()) user.userType != 3 else !isAdmin(user, roomNum)) return@call StubServer.Reply(4302, "没有权限")
            val target = server.accounts.users.firstOrNull { it.uid == call.param.optLong("uid") }
                ?: return@call StubServer.Reply(4001, "用户不存在")
            if (target.userType == 3 || (roomNum.isNotEmpty() && isAdmin(target, roomNum))) return@call StubServer.Reply(4303, "不能禁言管理员")
            val muted = mutes.getOrPut(roomNum) { ConcurrentHashMap() }
            when (call.param.optInt("status")) {
                1 -> {
                    val time = call.param.optInt("time", 0)
                    if (time == 0 || time < -1) return@call StubServer.Reply(400, "禁言时长有误")
                    muted[target.uid] = if (time == -1) Long.MAX_VALUE else System.currentTimeMillis() + time * 1000L
                    if (roomNum.isNotEmpty()) {
                        val until = if (time == -1) "永久" else "${time / 3600}小时"
                        server.socket.toRoom(roomNum, 3000, server.socket.systemMessage(roomNum, server.socket.noticeSender(), 3, "${target.nickName} 被禁言$until"))
                    }
                }
                2 -> muted.remove(target.uid)
                else -> return@call StubServer.Reply(400, "未知操作")
            }
            StubServer.Reply(result = JSONObject())
        }
    }

    /** The room's admins: its anchor and the super admins (userType 3). */
    fun isAdmin(user: Accounts.User, roomNum: String) =
        user.userType == 3 || roomOf(roomNum)?.getLong("anchorUid") == user.uid

    /** The seconds left of the user's mute in the room or on the site (-1: for ever), or null. */
    fun mutedSeconds(roomNum: String, uid: Long): Int? = remaining("", uid) ?: remaining(roomNum, uid)

    private fun remaining(key: String, uid: Long): Int? {
        val until = mutes[key]?.get(uid) ?: return null
        if (until == Long.MAX_VALUE) return -1
        val left = (until - System.currentTimeMillis()) / 1000
        if (left <= 0) {
            mutes[key]?.remove(uid)
            return null
        }
        return left.toInt()
    }

    private fun giversOf(roomNum: String) = contributions.getOrPut(roomNum) { ConcurrentHashMap() }

    private fun roomOf(roomNum: String) = business.rooms.firstOrNull { it.getString("roomNum") == roomNum }

    private fun streams(room: JSONObject): List<String> = room.getJSONObject("stream").let { s -> s.keys().asSequence().map { s.getString(it) }.toList() }

    private fun jsonp(callback: String, data: Any) =
        "$callback(${JSONObject().put("code", 200).put("msg", "").put("data", data)})".toByteArray()

    /** The room with its anchor's introduction, its contact, and its streams on this server. */
    private fun detail(room: JSONObject): JSONObject {
        val roomJson = business.roomJson(room).put("contact", seed.getJSONObject("contacts").optString(room.getString("roomNum")))
        val anchor = roomJson.getJSONObject("anchor")
        anchor.put("detail", seed.getJSONObject("anchorDetails").optString(anchor.getLong("uid").toString()))
        val stream = JSONObject()
        room.getJSONObject("stream").let { s -> s.keys().forEach { stream.put(it, server.httpUrl + s.getString(it)) } }
        return JSONObject().put("room", roomJson).put("stream", stream)
    }

    /** The room's givers, most points first. */
    private fun ranking(roomNum: String): JSONArray = JSONArray(giversOf(roomNum).entries
        .sortedByDescending { it.value }
        .mapNotNull { (uid, given) ->
            val user = server.accounts.users.firstOrNull { it.uid == uid } ?: return@mapNotNull null
            JSONObject().put("contribution", given).put("user", JSONObject()
                .put("uid", user.uid).put("nickName", user.nickName).put("icon", user.icon).put("gender", user.gender)
                .put("userType", user.userType).put("growDto", JSONObject().put("name", server.accounts.level(user).getString("name"))))
        })

    /** The matches the room's anchor commentates, soonest first (the reservation mark is the app's own). */
    private fun matchesOf(room: JSONObject): List<JSONObject> {
        val anchor = room.getLong("anchorUid")
        fun typeName(id: Long) = business.liveTypes.firstOrNull { it.getLong("liveTypeId") == id }?.getString("typeName") ?: ""
        return business.matches.filter { match -> (0 until match.getJSONArray("anchors").length()).any { match.getJSONArray("anchors").getLong(it) == anchor } }
            .map { match ->
                JSONObject()
                    .put("scheduleId", match.getLong("scheduleId"))
                    .put("categoryId", match.getLong("liveTypeId"))
                    .put("categoryName", typeName(match.getLong("liveTypeId")))
                    .put("subCateId", match.getLong("subCateId"))
                    .put("subCateName", typeName(match.getLong("subCateId")))
                    .put("hostName", match.getString("hostName"))
                    .put("hostIcon", "")
                    .put("guestName", match.getString("guestName"))
                    .put("guestIcon", "")
                    .put("matchTime", match.getLong("matchTime"))
                    .put("reservationStatus", 2)
            }
    }

    private fun notLoggedIn() = StubServer.Reply(100, "请先登录")
}
