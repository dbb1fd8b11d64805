/*
 * Gson model for a tab list response: the liveTypes array maps to LiveType entries, each holding
 * an id, a name and a parent id, and both classes are Serializable.
 */
package com.business.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * 功能：tab实体
 */
data class TabsBean(
    @Expose
    @SerializedName("liveTypes")
    var liveTypes: ArrayList<LiveType>? = null,
) : Serializable {
    data class LiveType(
        @Expose
        @SerializedName("liveTypeId")
        var liveTypeId: Long = 0,

        @Expose
        @SerializedName("typeName")
        var typeName: String = "",

        @Expose
        @SerializedName("parentId")
        var parentId: Long = 0,
        ) : Serializable
}
