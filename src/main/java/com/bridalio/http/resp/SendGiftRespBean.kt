/*
 * Gson maps the response's single integer score key here, defaulting to 0.
 */
package com.bridalio.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SendGiftRespBean(
        @Expose
        @SerializedName("score")
        var score:Int = 0
)
