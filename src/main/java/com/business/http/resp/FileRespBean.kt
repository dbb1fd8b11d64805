/*
 * Holds a Gson-mapped JSON reply of a numeric code, a description and a string payload.
 */
package com.business.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FileRespBean(

    @SerializedName("code")
    @Expose
    var code: Int,

    @SerializedName("desc")
    @Expose
    var desc: String,

    @SerializedName("data")
    @Expose
    var data: String
)
