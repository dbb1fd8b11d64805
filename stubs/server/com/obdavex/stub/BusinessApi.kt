/*
 * Builds every list and reply from the seed's "business" object: the public lists are registered
 * as JSONP handlers, while the follow list, the reservation list and reservation changes are calls
 * that answer code 100 without a logged-in user; schedule detail also serves guests, and only its
 * reservation mark needs one. Match times are fixed once, at construction: the clock rounded down
 * to 5 minutes plus minutesFromNow, so at 10:07 a seed value of 30 gives 10:35; matches are then
 * sorted by that time. The follows and reservations maps are read and changed under
 * synchronized(this); matchJson reads reservations there to set reservationStatus to 1 (reserved)
 * or 2.
 */
package com.obdavex.stub

import org.json.JSONArray
import org.json.JSONObject

/**
 * The Live, Schedule and Follow tabs: the public lists published as JSONP (live types, banners,
 * recommended matches, live rooms, matches) and the user's own follows and reservations, kept per
 * user (seed key "business").
 */
class BusinessApi(private val server: StubServer) {
    private val seed = server.seed.getJSONObject("business")

    val liveTypes: List<JSONObject> = seed.getJSONArray("liveTypes").objects()
    val anchors: List<JSONObject> = seed.getJSONArray("anchors").objects()
    val rooms: List<JSONObject> = seed.getJSONArray("rooms").objects()

    /** Matches with their start computed from the seed's minutes from now (to 5 minutes). */
    val matches: List<JSONObject> = seed.getJSONArray("matches").objects().map { match ->
        val now = System.currentTimeMillis() / 300_000 * 300_000
        JSONObject(match.toString()).put("matchTime", now + match.getLong("minutesFromNow") * 60_000)
    }.sortedBy { it.getLong("matchTime") }

    /** The anchors each user follows, by uid. */
    val follows = HashMap<Long, MutableSet<Long>>()

    /** The matches each user reserved, by uid. */
    val reservations = HashMap<Long, MutableSet<Long>>()

    init {
        seed.getJSONObject("follows").let { json -> json.keys().forEach { follows[it.toLong()] = json.getJSONArray(it).longs() } }
        seed.getJSONObject("reservations").let { json -> json.keys().forEach { reservations[it.toLong()] = json.getJSONArray(it).longs() } }

        server.jsonp("live_types") { JSONObject().put("liveTypes", JSONArray(liveTypes)) }
        server.jsonp("banner") {
            val ads = seed.getJSONArray("ads").objects().sortedBy { it.getInt("sort") }
            JSONObject()
                .put("index", JSONObject().put("android", JSONArray(ads.filter { it.getString("place") == "index" }.map(::adJson))))
                .put("match", JSONObject().put("android", JSONArray(ads.filter { it.getString("place") == "match" }.map(::adJson))))
        }
        server.jsonp("match_recommend") {
            // The matches not yet over (started less than two hours ago), soonest first.
            val coming = matches.filter { it.getLong("matchTime") > System.currentTimeMillis() - 2 * 3600_000 }
            JSONObject().put("count", coming.size).put("pageNum", 1).put("matches", JSONArray(coming.map { matchJson(it, null) }))
        }
        server.jsonp("all_live_rooms") {
            // "hot": the live rooms by viewers; "0": every live room; "<id>": the live rooms of each top type.
            val live = rooms.filter { it.getInt("liveStatus") == 1 }
            val data = JSONObject()
                .put("hot", JSONArray(live.sortedByDescending { it.getLong("viewCount") }.map(::roomJson)))
                .put("0", JSONArray(live.map(::roomJson)))
            topTypes().forEach { type ->
                data.put(type.getLong("liveTypeId").toString(), JSONArray(live.filter { topTypeOf(it.getLong("liveTypeId")) == type }.map(::roomJson)))
            }
            data
        }
        server.jsonp("matches") {
            val data = JSONObject().put("0", JSONArray(matches.map { matchJson(it, null) }))
            topTypes().forEach { type ->
                val id = type.getLong("liveTypeId")
                data.put(id.toString(), JSONArray(matches.filter { it.getLong("liveTypeId") == id }.map { matchJson(it, null) }))
            }
            data
        }

        server.call("attention/getAttentionList") { call ->
            val user = server.accounts.userOf(call) ?: return@call notLoggedIn()
            val followed = synchronized(this) { follows[user.uid].orEmpty().toList() }
            // Live rooms first, then by viewers.
            val comperes = rooms.filter { it.getLong("anchorUid") in followed }
                .sortedWith(compareBy({ -it.getInt("liveStatus") }, { -it.getLong("viewCount") }))
                .map { room ->
                    val anchor = anchorOf(room)
                    roomJson(room)
                        .put("liveType", room.getLong("liveTypeId"))
                        .put("liveTypeParent", topTypeOf(room.getLong("liveTypeId"))?.getLong("liveTypeId") ?: 0)
                        .put("anchor", JSONObject().put("uid", anchor.getLong("uid")).put("nickName", anchor.getString("nickName")).put("icon", anchor.getString("icon")))
                }
            StubServer.Reply(result = JSONObject().put("pageNum", 1).put("count", comperes.size).put("comperes", JSONArray(comperes)))
        }
        server.call("schedule/getReservationList") { call ->
            val user = server.accounts.userOf(call) ?: return@call notLoggedIn()
            val reserved = synchronized(this) { reservations[user.uid].orEmpty().toSet() }
            val all = matches.filter { it.getLong("scheduleId") in reserved }
            val pageNum = call.param.optInt("pageNum", 1).coerceAtLeast(1)
            val pageSize = call.param.optInt("pageSize", 20).coerceAtLeast(1)
            val page = all.drop(((pageNum - 1).toLong() * pageSize).coerceAtMost(all.size.toLong()).toInt()).take(pageSize)
            StubServer.Reply(result = JSONObject().put("count", all.size).put("pageNum", pageNum)
                .put("matches", JSONArray(page.map { matchJson(it, user.uid) })))
        }
        server.call("schedule/operSchedultById") { call ->
            val user = server.accounts.userOf(call) ?: return@call notLoggedIn()
            val matchId = call.param.optLong("matchId")
            if (matches.none { it.getLong("scheduleId") == matchId }) return@call StubServer.Reply(4001, "赛事不存在")
            synchronized(this) {
                val reserved = reservations.getOrPut(user.uid) { HashSet() }
                when (call.param.optInt("operation")) {
                    1 -> reserved.add(matchId)
                    2 -> reserved.remove(matchId)
                    else -> return@call StubServer.Reply(400, "未知操作")
                }
            }
            StubServer.Reply(result = JSONObject())
        }
        server.call("schedule/getScheduleDetail") { call ->
            // Guests may look; only the reservation mark needs the user.
            val match = matches.firstOrNull { it.getLong("scheduleId") == call.param.optLong("scheduleId") }
                ?: return@call StubServer.Reply(4001, "赛事不存在")
            val uid = server.accounts.userOf(call)?.uid
            val showing = match.getJSONArray("anchors").longs().mapNotNull { anchorUid -> rooms.firstOrNull { it.getLong("anchorUid") == anchorUid } }
            StubServer.Reply(result = JSONObject().put("match", matchJson(match, uid)).put("rooms", JSONArray(showing.map(::roomJson))))
        }
    }

    private fun notLoggedIn() = StubServer.Reply(100, "请先登录")

    private fun topTypes() = liveTypes.filter { it.getLong("parentId") == 0L }

    private fun typeOf(id: Long) = liveTypes.firstOrNull { it.getLong("liveTypeId") == id }

    /** The top-level type a type belongs to (itself when it is one). */
    private fun topTypeOf(id: Long): JSONObject? {
        val type = typeOf(id) ?: return null
        return if (type.getLong("parentId") == 0L) type else typeOf(type.getLong("parentId"))
    }

    private fun anchorOf(room: JSONObject): JSONObject = anchors.first { it.getLong("uid") == room.getLong("anchorUid") }

    /** A room as the lists give it (bfAttention is per user, so public lists say 0). */
    fun roomJson(room: JSONObject): JSONObject = JSONObject()
        .put("anchor", JSONObject(anchorOf(room).toString()))
        .put("title", room.getString("title"))
        .put("viewCount", room.getLong("viewCount"))
        .put("categoryName", typeOf(room.getLong("liveTypeId"))?.getString("typeName") ?: "")
        .put("markType", room.getInt("markType"))
        .put("hd", room.getInt("hd"))
        .put("cover", room.getString("cover"))
        .put("notice", room.getString("notice"))
        .put("detail", room.getString("detail"))
        .put("bfAttention", 0)
        .put("roomNum", room.getString("roomNum"))
        .put("liveStatus", room.getInt("liveStatus"))

    /** A match; reservationStatus is 1 when [uid] reserved it, else 2. */
    private fun matchJson(match: JSONObject, uid: Long?): JSONObject {
        val reserved = uid != null && synchronized(this) { reservations[uid].orEmpty().contains(match.getLong("scheduleId")) }
        val anchorsJson = match.getJSONArray("anchors").longs().map { anchorUid ->
            val room = rooms.firstOrNull { it.getLong("anchorUid") == anchorUid }
            JSONObject(anchors.first { it.getLong("uid") == anchorUid }.toString())
                .put("anchor", JSONObject().put("roomNum", room?.getString("roomNum") ?: ""))
        }
        return JSONObject()
            .put("scheduleId", match.getLong("scheduleId"))
            .put("categoryId", match.getLong("liveTypeId"))
            .put("categoryName", typeOf(match.getLong("liveTypeId"))?.getString("typeName") ?: "")
            .put("categoryIcon", "")
            .put("subCateId", match.getLong("subCateId"))
            .put("subCateName", typeOf(match.getLong("subCateId"))?.getString("typeName") ?: "")
            .put("subCateIcon", "")
            .put("hostName", match.getString("hostName"))
            .put("hostIcon", "")
            .put("guestName", match.getString("guestName"))
            .put("guestIcon", "")
            .put("matchTime", match.getLong("matchTime"))
            .put("status", match.getInt("status"))
            .put("reservationStatus", if (reserved) 1 else 2)
            .put("anchors", JSONArray(anchorsJson))
    }

    private fun adJson(ad: JSONObject): JSONObject = JSONObject()
        .put("advertisingId", ad.getInt("advertisingId"))
        .put("place_type", if (ad.getString("place") == "index") 1 else 2)
        .put("openType", ad.getInt("openType"))
        .put("imageUrl", ad.getString("imageUrl"))
        .put("content", ad.getString("content"))
        .put("redirectUrl", ad.getString("redirectUrl"))
        .put("sort", ad.getInt("sort"))

    private fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

    private fun JSONArray.longs(): MutableSet<Long> = (0 until length()).mapTo(LinkedHashSet()) { getLong(it) }
}
