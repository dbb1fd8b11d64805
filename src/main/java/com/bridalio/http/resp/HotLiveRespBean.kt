/*
 * Gson maps a room-list response onto these classes: the top-level object holds `rooms`, and each
 * Room may nest one Anchor. Every constructor parameter has a default, so Kotlin also emits a
 * no-argument constructor, and Gson can use it to keep these defaults for keys missing from the
 * JSON.
 */
package com.bridalio.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 热门直播列表
 */
data class HotLiveRespBean(
    @Expose
    @SerializedName("rooms")
    var rooms: MutableList<Room> = mutableListOf()
):Serializable {

    /**
     * One entry of `rooms`; `anchor` is nullable, so callers must handle a room without anchor
     * data.
     */
    data class Room(
      @Expose
      @SerializedName("anchor")
      var anchor: Anchor? = null,
      @Expose
      @SerializedName("title")
      var title: String = "",
      @Expose
      @SerializedName("viewCount")
      var viewCount: Long = 0,
      @Expose
      @SerializedName("categoryName")
      var categoryName: String? = "",
      @Expose
      @SerializedName("markType")
      var markType: Int = 0,
      @Expose
      @SerializedName("hd")
      var hd: Int=0,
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
      @SerializedName("roomNum")
      var roomNum: String = ""
    ):Serializable

    /**
     * Broadcaster details nested inside a Room; `icon` is nullable while `nickName` defaults to
     * empty.
     */
    data class Anchor(
      @Expose
      @SerializedName("uid")
      var uid: Long = 0,
      @Expose
      @SerializedName("nickName")
      var nickName: String = "",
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
      var userType: Int = 0
    ):Serializable
}
