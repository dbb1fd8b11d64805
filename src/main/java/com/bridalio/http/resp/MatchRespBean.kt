/*
 * Describes the JSON of a match-schedule response, which Gson maps key by key into a list of Match
 * entries, one per scheduled live match with its sport, event, teams and start time.
 */
package com.bridalio.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every constructor parameter has a default, so an instance built without arguments holds an empty
 * list rather than null.
 */
data class MatchRespBean(@Expose @SerializedName("matches") var matches: ArrayList<Match> = arrayListOf()) {
    /**
     * Zero ids and empty strings are the defaults here; only categoryName and reservationStatus
     * are typed nullable.
     */
    data class Match(
        //直播赛程id
        @Expose @SerializedName("scheduleId") var scheduleId: Long = 0,
        //运动id
        @Expose @SerializedName("categoryId") var categoryId: Long = 0,
        //运动名
        @Expose @SerializedName("categoryName") var categoryName: String? = "",
        //赛事id
        @Expose @SerializedName("subCateId") var subCateId: Long = 0,

        @Expose @SerializedName("subCateName") var subCateName: String = "",

        //主队名
        @Expose @SerializedName("hostName") var hostName: String = "",

        //主队icon
        @Expose @SerializedName("hostIcon") var hostIcon: String = "",
        //客队名
        @Expose @SerializedName("guestName") var guestName: String = "",
        //客队icon
        @Expose @SerializedName("guestIcon") var guestIcon: String = "",
        //比赛开始时间
        @Expose @SerializedName("matchTime") var matchTime: Long = 0,

        @Expose @SerializedName("reservationStatus") var reservationStatus: Int? = 0,
    )

}
