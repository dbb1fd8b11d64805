/*
 * Describes one page of a contribution ranking: a page number, a count, and a list pairing each
 * user with a contribution score.
 */
package com.bridalio.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * The JSON key rankList is read into the property rankingList, so Kotlin code uses the latter
 * name.
 */
data class RankingRespBean(
    @Expose @SerializedName("pageNo") var pageNo: Int = 0,
    @Expose @SerializedName("count") var count: Int = 0,
    @Expose @SerializedName("rankList") var rankingList: ArrayList<Ranking> = arrayListOf(),
) {
    data class Ranking(
        @Expose @SerializedName("user") var user: User,
        @Expose @SerializedName("contribution") var contribution: Int = 0,
    )

    /**
     * Unlike the other fields, growDto here and user in Ranking have no default, so both must be
     * passed when building these objects in code.
     */
    data class User(
        @Expose @SerializedName("uid") var uid: Long = 0,
        @Expose @SerializedName("nickName") var nickName: String = "",
        @Expose @SerializedName("icon") var icon: String? = "",
        @Expose @SerializedName("gender") var gender: Int = 0,
        @Expose @SerializedName("userType") var userType: Int = 0,
        @Expose @SerializedName("growDto") var growDto: GrowDto,

    )

    /**
     * Only the name is mapped; Gson skips any other keys sent under growDto.
     */
    data class GrowDto(
        @Expose @SerializedName("name") var name: String = "",
    )
}
