/*
 * Describes a JSON reply that Gson maps by the names in @SerializedName: a page number, a count,
 * and a list of rooms, each room with an optional nested anchor. Every property has a default, so
 * each class gets a no-argument constructor, and a key missing from the JSON keeps its default.
 * Room and Anchor implement Serializable, but the outer bean does not.
 */
package com.business.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * comperes is nullable despite its empty-list default, so an explicit JSON null still leaves it
 * null.
 */
data class ConcernRespBean(

    @SerializedName("pageNum")
    @Expose
    var pageNum: Int = 0,

    @SerializedName("count")
    @Expose
    var count: Int = 0,

    @SerializedName("comperes")
    @Expose
    var comperes: ArrayList<Room>? = ArrayList()
){

    data class Room(

        @SerializedName("title")
        @Expose
        var title: String = "",
        @SerializedName("viewCount")
        @Expose
        var viewCount: Long = 0,
        @SerializedName("categoryName")
        @Expose
        var categoryName: String? = "",
        @SerializedName("markType")
        @Expose
        var markType: Int = 0,
        @SerializedName("hd")
        @Expose
        var hd: Int = 0,
        @SerializedName("cover")
        @Expose
        var cover: String = "",
        @SerializedName("notice")
        @Expose
        var notice: String = "",
        @SerializedName("detail")
        @Expose
        var detail: String = "",
        @SerializedName("liveStatus")
        @Expose
        var liveStatus: Int = 0,
        @SerializedName("liveType")
        @Expose
        var liveType: Long = 0,

        @SerializedName("liveTypeParent")
        @Expose
        var liveTypeParent: Long = 0,

        @SerializedName("anchor")
        @Expose
        var anchor: Anchor? = null,

        @SerializedName("roomNum")
        @Expose
        var roomNum: String = ""
    ): Serializable

    /**
     * Anchor must be Serializable as well, because serializing a Room with a non-null anchor also
     * writes this nested object.
     */
    data class Anchor(

        @SerializedName("uid")
        @Expose
        var uid: Long = 0,

        @SerializedName("nickName")
        @Expose
        var nickName: String? = "",

        @SerializedName("icon")
        @Expose
        var icon: String = ""
    ): Serializable

}
