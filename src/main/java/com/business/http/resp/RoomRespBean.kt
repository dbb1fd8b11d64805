/*
 * Gson response model for a room list: RoomRespBean holds a nullable list of Room entries, and
 * each Room may carry one Anchor. Because every constructor parameter has a default, Kotlin
 * generates a no-argument constructor, so JSON keys that are missing keep these defaults.
 */
package com.business.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * rooms stays null when the response has no "rooms" key, so callers must tell null apart from an
 * empty list.
 */
data class RoomRespBean(
    @Expose
    @SerializedName("rooms")
    var rooms: List<Room>? = null
) {

    /**
     * Numeric fields default to 0 and nickName to an empty string when their keys are absent.
     */
    data class Anchor(
        @Expose
        @SerializedName("uid")
        var uid: Long = 0L, // 主播ID

        @Expose
        @SerializedName("nickName")
        var nickName: String = "", // 主播昵称

        @Expose
        @SerializedName("icon")
        var icon: String? = "", // 头像

        @Expose
        @SerializedName("gender")
        var gender: Int = 0, // 性别

        @Expose
        @SerializedName("birthday")
        var birthday: Long = 0L, // 生日

        @Expose
        @SerializedName("userType")
        var userType: Int = 0, // 用户类型
    )

    /**
     * anchor is nullable, so room details can be read without anchor data.
     */
    data class Room(
        @Expose
        @SerializedName("anchor")
        var anchor: Anchor? = null,
        @Expose
        @SerializedName("title")
        var title: String = "", // 房间标题

        @Expose
        @SerializedName("viewCount")
        var viewCount: Long = 0L, // 观看人数
        @Expose
        @SerializedName("categoryName")
        var categoryName: String? = "",

        @Expose
        @SerializedName("markType")
        var markType: Int = 0,
        @Expose
        @SerializedName("hd")
        var hd: Int = 0,
        @Expose
        @SerializedName("cover")
        var cover: String = "", // 房间封面地址
        @Expose
        @SerializedName("notice")
        var notice: String = "",
        @Expose
        @SerializedName("detail")
        var detail: String = "",

        @Expose
        @SerializedName("bfAttention")
        var bfAttention: Int? = 0,
        @Expose
        @SerializedName("roomNum")
        var roomNum: String = "",
        @Expose
        @SerializedName("liveStatus")
        var liveStatus: Int = 0,
    )

}
