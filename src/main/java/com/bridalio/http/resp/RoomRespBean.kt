/*
 * Models a live room response that Gson deserializes from JSON, with each property bound to the
 * key in its @SerializedName. The top level splits into the room's details and its optional stream
 * addresses, and the room in turn nests an optional anchor profile. @Expose on every field keeps
 * them all included when Gson is configured to read only exposed fields. Nothing here holds logic;
 * the classes only carry parsed values to their callers.
 */
package com.bridalio.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The room property has no default, so Kotlin generates no no-arg constructor here, and Gson
 * builds this object without running the constructor; stream's null default and room's non-null
 * type are then not enforced when keys are absent.
 */
data class RoomRespBean(
        @Expose
        @SerializedName("room")
        var room: Room,
        @Expose
        @SerializedName("stream")
        var stream: Stream? = null
) {
        /**
         * Every parameter has a default, so Gson can use the generated no-arg constructor, and
         * keys missing from the JSON keep these empty-string or zero values.
         */
        data class Room(
                @Expose
                @SerializedName("anchor")
                var anchor: RoomRespBean.Anchor? = null,
                @Expose
                @SerializedName("title")
                var title: String = "",
                @Expose
                @SerializedName("viewCount")
                var viewCount: Long = 0,
                @Expose
                @SerializedName("roomNum")
                var roomNum: String = "",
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
                var cover: String = "",
                @Expose
                @SerializedName("notice")
                var notice: String = "",
                @Expose
                @SerializedName("detail")
                var detail: String = "",
                @Expose
                @SerializedName("contact")
                var contact: String = "",
                @Expose
                @SerializedName("bfAttention")
                var bfAttention: Int? = 0,
                @Expose
                @SerializedName("liveStatus")
                var liveStatus: Int = 0
        )

        /**
         * Also fully defaulted, so absent keys leave zero uids and empty names rather than nulls.
         */
        data class Anchor(
                @Expose
                @SerializedName("uid")
                var uid: Long = 0,
                @Expose
                @SerializedName("nickName")
                var nickName: String = "",
                @Expose
                @SerializedName("detail")
                var detail: String = "",
                @Expose
                @SerializedName("icon")
                var icon: String? = "",
                @Expose
                @SerializedName("gender")
                var gender: Int = 0,
                @Expose
                @SerializedName("birthday")
                var birthday: Long = 0,
                @Expose
                @SerializedName("userType")
                var userType: Int = 0)


        /**
         * Holds FLV and m3u8 addresses, each in a plain and an hd variant, defaulting to empty
         * strings.
         */
        data class Stream(
                @Expose
                @SerializedName("flv")
                var flv: String = "",
                @Expose
                @SerializedName("hdFlv")
                var hdFlv: String = "",
                @Expose
                @SerializedName("m3u8")
                var m3u8: String = "",
                @Expose
                @SerializedName("hdM3u8")
                var hdM3u8: String = ""
        )


}
