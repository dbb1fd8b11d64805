/*
 * Gson maps a paged gift response into GiftRespBean, whose giftList holds Gift entries with id,
 * icon, name and integer price.
 */
package com.bridalio.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Defaults let keys missing from the JSON fall back to zero or an empty list.
 */
data class GiftRespBean(
    @Expose @SerializedName("pageNo") var pageNo: Int = 0,
    @Expose @SerializedName("count") var count: Int = 0,
    @Expose @SerializedName("giftList") var giftList: ArrayList<Gift> = ArrayList()
) {
    data class Gift(
        @Expose @SerializedName("giftId") var giftId: Int = 0,
        @Expose @SerializedName("icon") var icon: String = "",
        @Expose @SerializedName("giftName") var giftName: String = "",
        @Expose @SerializedName("price") var price: Int = 0
    )
}
