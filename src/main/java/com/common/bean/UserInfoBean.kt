/*
 * Holds a user's profile and session data as mapped from JSON by Gson, with the top-level bean
 * nesting a profile, a set of URLs and a growth-level record. Every type is a data class of
 * mutable properties, so equality and copy cover all constructor fields.
 */
package com.common.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserInfoBean(
    @Expose
    @SerializedName("userInfo")
    var userInfo: UserInfo,
    @Expose
    @SerializedName("sessionId")
    var sessionId: String = "",
    @Expose
    @SerializedName("reviewModel")
    var reviewModel: Long = 0L,
    @Expose
    @SerializedName("urls")
    var urls: Urls? = null,
    @Expose
    @SerializedName("loginReg")
    var isLoginReg: Boolean = false,
    @Expose
    @SerializedName("serverTime")
    var serverTime: Long = 0L,
    @Expose
    @SerializedName("token")
    var token: String = "",
    @Expose
    @SerializedName("inviteCode")
    var inviteCode: String = "",
    @Expose
    @SerializedName("privacy")
    var privacy: Int = 0,
    @Expose
    @SerializedName("latestLoginTime")
    var latestLoginTime: Long = 0,
    @Expose
    @SerializedName("userType")
    var userType: Int = 0,
) : Serializable {
    /**
     * Profile object under the userInfo key. growDto is nullable and defaults to null when omitted
     * in Kotlin construction.
     */
    data class UserInfo(
        @Expose
        @SerializedName("uid")
        var uid: Long = 0,
        @Expose
        @SerializedName("nickName")
        var nickName: String = "",
        @Expose
        @SerializedName("icon")
        var icon: String = "",
        @Expose
        @SerializedName("gender")
        var gender: Int = 0,
        @Expose
        @SerializedName("birthday")
        var birthday: Long = 0,
        @Expose
        @SerializedName("userType")
        var userType: Int = 0,
        @Expose
        @SerializedName("grow")
        var grow: Int = 0,
        @Expose
        @SerializedName("score")
        var score: Int = 0,
        @Expose
        @SerializedName("growDto")
        var growDto: GrowDto? = null,
    ) : Serializable

    /**
     * URL strings under the urls key. The parent holds this object as nullable, so callers must
     * handle its absence.
     */
    data class Urls(
        @Expose
        @SerializedName("biz")
        var biz: String = "",
        @Expose
        @SerializedName("download")
        var download: String = "",
        @Expose
        @SerializedName("login")
        var login: String = "",
        @Expose
        @SerializedName("config")
        var config: String = "",
        @Expose
        @SerializedName("session")
        var session: String = "",
    ) : Serializable

    data class GrowDto(
        @Expose
        @SerializedName("id")
        var id: Int = 0,
        @Expose
        @SerializedName("name")
        var name: String = "",
        @Expose
        @SerializedName("content")
        var content: String = "",
        @Expose
        @SerializedName("minGrom")
        var minGrom: Int = 0,
        @Expose
        @SerializedName("nextMinGrom")
        var nextMinGrom: Int = 0,
    ) : Serializable
}
