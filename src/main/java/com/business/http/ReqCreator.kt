/*
 * Builds the request messages for the HTTP layer. Every method except uploadImage reads a fresh
 * client-info value from BaseHttpUtils and puts it into a FYPB.COMMON_REQ. Most of them also turn
 * their arguments into a JSONObject and store its UTF-8 text in the param field. The result is
 * returned inside a FYPB.FY_CLIENT. The object keeps no state of its own, so the methods do not
 * depend on each other or on call order. uploadImage instead wraps a local file as a multipart
 * form part.
 */
package com.business.http

import com.common.http.BaseHttpUtils
import com.obdavex.biz.pb.FYPB
import com.google.protobuf.ByteString
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

object ReqCreator {
    /**
     * 启动页
     * @param place_type 类型
     */
    fun getAdvertisingList(place_type: Int): FYPB.FY_CLIENT {
        // Client info is fetched again on every call, so each message carries whatever
        // getClientInfo returns when the message is built.
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonParams = JSONObject()
        jsonParams.put("place_type", place_type)
        // The JSON text becomes the param bytes through UTF-8. For example, place_type 3 gives a
        // param holding the bytes of {"place_type":3}.
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .setParam(ByteString.copyFromUtf8(jsonParams.toString()))
            .build()
        // COMMON_REQ is the only field set on the envelope. build() returns an immutable protobuf
        // message, so the result can be kept and sent more than once.
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
    }


    //推荐列表
    fun getRecommendList(pageNum: Int, pageSize: Int): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonParams = JSONObject()
        // pageNum and pageSize are stored as JSON numbers without checks, so zero or negative
        // values reach the message as given. For example, (1, 20) yields
        // {"pageNum":1,"pageSize":20}.
        jsonParams.put("pageNum", pageNum)
        jsonParams.put("pageSize", pageSize)
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .setParam(ByteString.copyFromUtf8(jsonParams.toString()))
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
    }

    //获取热播直播列表
    fun getHotLiveRoom(): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        // No param is set here, so the field keeps the protobuf default of empty bytes.
        // getAttentionList differs because it sends an encoded empty object.
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
    }

    //获取专递直播间列表
    fun getSpecialRoom(liveTypeId: Long): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonParams = JSONObject()
        // A Long is written as a JSON number of its digits, so large ids are not rounded in the
        // text.
        jsonParams.put("liveTypeId", liveTypeId)
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .setParam(ByteString.copyFromUtf8(jsonParams.toString()))
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
    }

    //获取专题赛事列表
    fun getSpecialMatch(liveTypeId: Long): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonParams = JSONObject()
        // For the same liveTypeId, this builds a message identical to getSpecialRoom. Nothing
        // inside the message tells the two apart.
        jsonParams.put("liveTypeId", liveTypeId)
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .setParam(ByteString.copyFromUtf8(jsonParams.toString()))
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()

    }

    //操作赛事预约
    fun operScheduleById(operation: Int, matchId: Long): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonParams = JSONObject()
        // operation is passed through as given, and no range or allowed-value check is done here.
        jsonParams.put("operation", operation)
        jsonParams.put("matchId", matchId)
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .setParam(ByteString.copyFromUtf8(jsonParams.toString()))
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()

    }

    //获取赛程详情
    fun getScheduleDetail(scheduleId: Long): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonParams = JSONObject()
        // scheduleId becomes the only key in the param, for example {"scheduleId":42} for 42.
        jsonParams.put("scheduleId", scheduleId)
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .setParam(ByteString.copyFromUtf8(jsonParams.toString()))
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()

    }


    //获取关注列表
    fun getAttentionList(): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        // An empty JSONObject serializes to {}, so the param holds those two bytes. It is not left
        // unset as in getHotLiveRoom, checkVersion and logout.
        val jsonParams = JSONObject()
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .setParam(ByteString.copyFromUtf8(jsonParams.toString()))
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
    }

    //获取预约列表
    fun getReservationList(pageNum: Int, pageSize: Int): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonParams = JSONObject()
        // This uses the same paging shape as getRecommendList, with no defaults or bounds applied.
        jsonParams.put("pageNum", pageNum)
        jsonParams.put("pageSize", pageSize)
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .setParam(ByteString.copyFromUtf8(jsonParams.toString()))
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()

    }

    fun feedback(
        feedbackType: Int,
        msg: String,
        contact: String,
        image: String
    ): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonParams = JSONObject()
        // All four values go in unchanged. Empty strings stay as keys with "" rather than being
        // dropped. image is only a string field, so no file content travels in this message.
        jsonParams.put("feedbackType", feedbackType)
        jsonParams.put("msg", msg)
        jsonParams.put("contact", contact)
        jsonParams.put("image", image)
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .setParam(ByteString.copyFromUtf8(jsonParams.toString()))
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()

    }

    fun getFeedbackList(pageNum: Int, pageSize: Int): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonParams = JSONObject()
        // This is the same paging keys and unchecked numbers as the other list requests.
        jsonParams.put("pageNum", pageNum)
        jsonParams.put("pageSize", pageSize)
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .setParam(ByteString.copyFromUtf8(jsonParams.toString()))
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()

    }

    //校验短信验证码
    fun checkSmsCode(
        countryCode: String,
        phone: String,
        type: Int,
        smsCode: String
    ): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonParams = JSONObject()
        // Phone, country code and SMS code travel as plain JSON strings inside the param bytes,
        // with no trimming or formatting applied.
        jsonParams.put("countryCode", countryCode)
        jsonParams.put("phone", phone)
        jsonParams.put("type", type)
        jsonParams.put("smsCode", smsCode)
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .setParam(ByteString.copyFromUtf8(jsonParams.toString()))
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()

    }

    //获取短信验证码
    fun getSmsCode(
        countryCode: String,
        phone: String,
        type: Int
    ): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonParams = JSONObject()
        // This uses the same keys as checkSmsCode minus smsCode. type is passed through unchanged.
        jsonParams.put("countryCode", countryCode)
        jsonParams.put("phone", phone)
        jsonParams.put("type", type)
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .setParam(ByteString.copyFromUtf8(jsonParams.toString()))
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()

    }

    //更新手机号
    fun updatePhone(
        countryCode: String,
        phone: String,
        smsCode: String
    ): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonParams = JSONObject()
        // Unlike checkSmsCode, no type key is added here. Only these three strings are sent.
        jsonParams.put("countryCode", countryCode)
        jsonParams.put("phone", phone)
        jsonParams.put("smsCode", smsCode)
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .setParam(ByteString.copyFromUtf8(jsonParams.toString()))
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()

    }

    //修改密码
    fun updatePasswordFromSmsCode(
        countryCode: String,
        phone: String,
        smsCode: String,
        password: String
    ): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonParams = JSONObject()
        jsonParams.put("countryCode", countryCode)
        jsonParams.put("phone", phone)
        jsonParams.put("smsCode", smsCode)
        jsonParams.put("password", password)
        // pwdType is fixed at 2 for every call of this method, and callers have no way to change
        // it.
        jsonParams.put("pwdType", 2)
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .setParam(ByteString.copyFromUtf8(jsonParams.toString()))
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()

    }

    //获取用户信息
    fun getUserInfo(uid: Long): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonParams = JSONObject()
        // The uid is sent as a JSON number.
        jsonParams.put("uid", uid)
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .setParam(ByteString.copyFromUtf8(jsonParams.toString()))
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()

    }

    //修改用户昵称
    fun updateUserNickName(
        nickName: String
    ): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonParams = JSONObject()
        // copyFromUtf8 encodes non-ASCII characters as multi-byte UTF-8, so the param's byte
        // length can exceed the nickname's character count.
        jsonParams.put("nickName", nickName)
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .setParam(ByteString.copyFromUtf8(jsonParams.toString()))
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()

    }

    //修改用户头像
    fun updateUserIcon(
        icon: String
    ): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonParams = JSONObject()
        // icon is sent as a string value only, so no image bytes are attached to this message.
        jsonParams.put("icon", icon)
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .setParam(ByteString.copyFromUtf8(jsonParams.toString()))
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
    }

    //修改用户隐私
    fun updateUserPrivacy(
        privacy: Int
    ): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonParams = JSONObject()
        // privacy is passed through as an unchecked integer.
        jsonParams.put("privacy", privacy)
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .setParam(ByteString.copyFromUtf8(jsonParams.toString()))
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
    }

    //修改用户性别
    fun updateUserGender(
        gender: Int
    ): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonParams = JSONObject()
        // gender is passed through as an unchecked integer.
        jsonParams.put("gender", gender)
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .setParam(ByteString.copyFromUtf8(jsonParams.toString()))
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
    }

    //修改用户出生日期
    fun updateUserBirthday(
        birthday: Long
    ): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonParams = JSONObject()
        // birthday is sent as a JSON number with no unit conversion, so its unit is whatever the
        // caller supplies.
        jsonParams.put("birthday", birthday)
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .setParam(ByteString.copyFromUtf8(jsonParams.toString()))
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
    }

    /**
     *图片上传包装类
     */
    fun uploadImage(path: String): MultipartBody.Part {
        val file = File(path)
        val requestBody = RequestBody.create(MediaType.parse("image/*"), file)
        // The form field is named file and the filename is the path's last segment. For example,
        // /x/y/photo.png gives photo.png.
        return MultipartBody.Part.createFormData("file", file.name, requestBody)
    }

    /**
     *检查更新
     */
    fun checkVersion(): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        // Like getHotLiveRoom and logout, only client info is sent, and the param is left at its
        // empty default.
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
    }
    /**
     *更新token
     */
    fun updateToken(token:String): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonParams = JSONObject()
        // The token goes into the JSON exactly as passed, including an empty string.
        jsonParams.put("token", token)
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .setParam(ByteString.copyFromUtf8(jsonParams.toString()))
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
    }
    /**
     *退出登录
     */
    fun logout(): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        // This only builds the message. Nothing here clears a stored token or other local session
        // data.
        val commonReq = FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(clientInfo)
            .build()
        return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
    }
}
