/*
 * Gson reads a paged response of rooms, each Room optionally holding an Anchor, using the key
 * names in SerializedName. Room and Anchor implement Serializable, but the outer bean does not. A
 * Room can only pass through Java serialization because its anchor's type is Serializable too.
 */
package com.bridalio.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property has a default, so Kotlin generates a no-argument constructor, and keys missing
 * from the JSON keep these defaults.
 */
data class ConcernRespBean(
    @Expose @SerializedName("pageNum") var pageNum: Int = 0,
    @Expose @SerializedName("count") var count: Int = 0,
    @Expose @SerializedName("comperes") var comperes: ArrayList<Room>? = ArrayList()
) {
    /**
     * categoryName is nullable while the other strings are not, and anchor starts as null when the
     * payload omits it.
     */
    data class Room(
        @Expose @SerializedName("title") var title: String = "",
        @Expose @SerializedName("viewCount") var viewCount: Long = 0,
        @Expose @SerializedName("categoryName") var categoryName: String? = "",
        @Expose @SerializedName("markType") var markType: Int = 0,
        @Expose @SerializedName("hd") var hd: Int = 0,
        @Expose @SerializedName("cover") var cover: String = "",
        @Expose @SerializedName("notice") var notice: String = "",
        @Expose @SerializedName("detail") var detail: String = "",
        @Expose @SerializedName("liveStatus") var liveStatus: Int = 0,
        @Expose @SerializedName("liveType") var liveType: Long = 0,
        @Expose @SerializedName("liveTypeParent") var liveTypeParent: Long = 0,
        @Expose @SerializedName("anchor") var anchor: Anchor? = null,
        @Expose @SerializedName("roomNum") var roomNum: String = "",
    ) : Serializable

    /**
     * The Serializable marker here lets a Room holding an anchor serialize without failing.
     */
    data class Anchor(
        @Expose @SerializedName("uid") var uid: Long = 0,
        @Expose @SerializedName("nickName") var nickName: String? = "",
        @Expose @SerializedName("icon") var icon: String = "",
    ) : Serializable

}
