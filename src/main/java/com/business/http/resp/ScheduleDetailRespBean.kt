/*
 * Models a match-detail response: one match plus the list of rooms showing it, each room carrying
 * its anchor. Gson fills each nested class by the JSON key named in @SerializedName. @Expose marks
 * every field, so all of them are kept when Gson is set to handle only exposed fields. Every class
 * is Serializable, so the whole tree can go through Java serialization.
 */
package com.business.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

//赛事详情
data class ScheduleDetailRespBean(
        @SerializedName("match")
        @Expose
        var match: Match,
        @SerializedName("rooms")
        @Expose
        var rooms: ArrayList<Room> = ArrayList()
) : Serializable {
    /**
     * Schedule data for the match. Every parameter has a default, so Kotlin generates a no-arg
     * constructor, and Gson leaves any key missing from the JSON at 0 or an empty string. Only
     * categoryName and reservationStatus are declared nullable.
     */
    data class Match(
            @SerializedName("scheduleId")
            @Expose
            var scheduleId: Long = 0L,
            @SerializedName("categoryId")
            @Expose
            var categoryId: Long = 0L,
            @SerializedName("categoryName")
            @Expose
            var categoryName: String? = "",
            //二级分类ID
            @SerializedName("subCateId")
            @Expose
            var subCateId: Long = 0L,
            @SerializedName("subCateName")
            @Expose
            var subCateName: String = "",//二级分类名称
            @SerializedName("hostName")
            @Expose
            var hostName: String = "",//主队名称
            @SerializedName("hostIcon")
            @Expose
            var hostIcon: String = "",//主队头像
            @SerializedName("guestName")
            @Expose
            var guestName: String = "",//客队名称
            @SerializedName("guestIcon")
            @Expose
            var guestIcon: String = "",//客队头像
            @SerializedName("matchTime")
            @Expose
            var matchTime: Long = 0L,//开场时间
            @SerializedName("reservationStatus")
            @Expose
            var reservationStatus: Int? = 0,//预约状态
    ) : Serializable

    /**
     * One room broadcasting the match. The JSON key "anchor" fills the anchors property, which
     * stays an empty Anchor when the key is absent. detail is the only read-only field here and
     * one of just two nullable ones.
     */
    data class Room(
            @SerializedName("title")
            @Expose
            var title: String = "",//房间标题
            @SerializedName("viewCount")
            @Expose
            var viewCount: Int = 0,//人气
            @SerializedName("markType")
            @Expose
            var markType: Int = 0,//标记类型
            @SerializedName("hd")
            @Expose
            var hd: Int = 0,//是否高清
            @SerializedName("cover")
            @Expose
            var cover: String = "",//房间封面
            @SerializedName("notice")
            @Expose
            var notice: String = "",//房间公告
            @SerializedName("detail")
            @Expose
            val detail: String? = "",//房间简介
            @SerializedName("anchor")
            @Expose
            var anchors: Anchor = Anchor(),//房主信息
            @SerializedName("roomNum")
            @Expose
            var roomNum: String = "",
    ) : Serializable

    /**
     * Owner of a room, reached through Room.anchors. As in Match and Room, every field has a
     * default, so an absent key reads as 0 or an empty string. Only icon is nullable.
     */
    data class Anchor(
            @SerializedName("uid")
            @Expose
            var uid: Long = 0L,//用户ID
            @SerializedName("nickName")
            @Expose
            var nickName: String = "",//昵称
            @SerializedName("icon")
            @Expose
            var icon: String? = "",//头像
            @SerializedName("gender")
            @Expose
            var gender: Int = 0,//性别
            @SerializedName("birthday")
            @Expose
            var birthday: Long = 0L,
            @SerializedName("userType")
            @Expose
            var userType: Int = 0,
    ) : Serializable
}
