/*
 * Holds one page of live match listings mapped from JSON keys named by @SerializedName: a count, a
 * page number and a list of matches with teams, icons, category, time and reservation status.
 */
package com.business.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; matches
 * defaults to null rather than an empty list, so callers must handle null.
 */
data class LiveRespBean(@Expose @SerializedName("count") var count: Int = 0,
                        @Expose @SerializedName("pageNum") var pageNum: Int = 0,
                        @Expose @SerializedName("matches") var matches: ArrayList<Match>? = null
) : Serializable {

    /**
     * reservationStatus is the only nullable field, so a JSON null can reach it despite its
     * default of 0.
     */
    data class Match(@Expose @SerializedName("scheduleId") var scheduleId: Long = 0,
                     @Expose @SerializedName("categoryId") var categoryId: Long = 0,
                     @Expose @SerializedName("categoryName") var categoryName: String = "",
                     @Expose @SerializedName("subCateId") var subCateId: Long = 0,
                     @Expose @SerializedName("subCateName") var subCateName: String = "",
                     @Expose @SerializedName("subCateIcon") var subCateIcon: String = "",
                     @Expose @SerializedName("hostName") var hostName: String = "",
                     @Expose @SerializedName("hostIcon") var hostIcon: String = "",
                     @Expose @SerializedName("guestName") var guestName: String = "",
                     @Expose @SerializedName("guestIcon") var guestIcon: String = "",
                     @Expose @SerializedName("matchTime") var matchTime: Long = 0,
                     @Expose @SerializedName("reservationStatus") var reservationStatus: Int? = 0,
                     @Expose @SerializedName("categoryIcon") var categoryIcon: String = ""

    ) : Serializable

}
