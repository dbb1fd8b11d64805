/*
 * Builds the protobuf request messages for the account and tab calls. Most methods put their
 * arguments into a JSONObject, encode its text as UTF-8 into a ByteString, and set that as the
 * param of a COMMON_REQ. The COMMON_REQ also carries client info from BaseHttpUtils and is wrapped
 * in an FY_CLIENT. getAllTabsList sends client info with no param, and uploadImage builds a
 * multipart form part instead of a protobuf message.
 */
package com.obdavex.zhibo.http

import com.common.http.BaseHttpUtils
import com.obdavex.biz.pb.FYPB.COMMON_REQ
import com.obdavex.biz.pb.FYPB.FY_CLIENT
import com.google.protobuf.ByteString
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

object ReqCreator {



    /**
     * Sends the keys countryCode, phone and type. For example, countryCode "86" with type 1 gives
     * JSON whose countryCode is the string "86" and whose type is the number 1.
     */
    fun getSmsCode(
            countryCode: String,
            phone: String,
            type: Int
    ): FY_CLIENT {
        // Uses BaseHttpUtils.getClientInfo, as forgetPassword and getAllTabsList do, while login
        // and register use getClientInfoWithoutSessionId.
        val clientInfo = BaseHttpUtils.getClientInfo()

        var jsonObject = JSONObject()
        jsonObject.put("countryCode", countryCode)
        jsonObject.put("phone", phone)
        jsonObject.put("type", type)
        var msg = jsonObject.toString()
        // The server receives the JSON text as opaque bytes in param, so key names here must match
        // what the server parses; no protobuf field checks them.
        val param = ByteString.copyFromUtf8(msg)

        return FY_CLIENT.newBuilder()
                .setCommonReq(COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(param).build())
                .build()
    }

    /**
     * The device fields sysVersion, sysModel, sysMac and deviceToken come from
     * BaseHttpUtils.getLoginInfo rather than from the caller. TokenReqInterceptor calls this with
     * loginMode 1 and loginType 1 to re-login silently.
     */
    fun login(
            countryCode: String,
            phone: String,
            loginMode: Int,
            loginType: Int,
            password: String
    ): FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfoWithoutSessionId()
        val loginInfo = BaseHttpUtils.getLoginInfo()
        var jsonObject = JSONObject()
        jsonObject.put("countryCode", countryCode)
        jsonObject.put("phone", phone)
        jsonObject.put("loginMode", loginMode)
        jsonObject.put("loginType", loginType)
        jsonObject.put("password", password)
        jsonObject.put("sysVersion", loginInfo.sysVersion)
        jsonObject.put("sysModel", loginInfo.sysModel)
        jsonObject.put("sysMac", loginInfo.sysMac)
        jsonObject.put("deviceToken", loginInfo.deviceToken)
        // pwdType is fixed at 2, the same value register and forgetPassword send.
        jsonObject.put("pwdType", 2)
        var msg = jsonObject.toString()
        val param = ByteString.copyFromUtf8(msg)

        return FY_CLIENT.newBuilder()
                .setCommonReq(COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(param).build())
                .build()
    }

    /**
     * Unlike login, the caller passes the device fields in. The nickname parameter is sent under
     * the key "nickName".
     */
    fun register(
            countryCode: String,
            phone: String,
            smsType: Int,
            smsCode: String,
            password: String,
            nickname: String,
            icon: String,
            sysVersion: String,
            sysModel: String,
            sysMac: String,
            deviceToken: String
    ): FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfoWithoutSessionId()
        var jsonObject = JSONObject()
        jsonObject.put("countryCode", countryCode)
        jsonObject.put("phone", phone)
        jsonObject.put("password", password)
        jsonObject.put("smsType", smsType)
        jsonObject.put("smsCode", smsCode)
        jsonObject.put("sysVersion", sysVersion)
        jsonObject.put("sysModel", sysModel)
        jsonObject.put("sysMac", sysMac)
        jsonObject.put("deviceToken", deviceToken)
        jsonObject.put("nickName", nickname)
        jsonObject.put("icon", icon)
        jsonObject.put("pwdType", 2)
        var msg = jsonObject.toString()
        val param = ByteString.copyFromUtf8(msg)

        return FY_CLIENT.newBuilder()
                .setCommonReq(COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(param).build())
                .build()
    }

    /**
     * No param is set, so the server sees only the client info in COMMON_REQ.
     */
    fun getAllTabsList(): FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()

        return FY_CLIENT.newBuilder()
                .setCommonReq(COMMON_REQ.newBuilder().setClientInfo(clientInfo).build())
                .build()
    }

    fun forgetPassword(
            countryCode: String,
            phone: String,
            smsCode: String,
            password: String
    ): FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        var jsonObject = JSONObject()
        jsonObject.put("countryCode", countryCode)
        jsonObject.put("phone", phone)
        jsonObject.put("smsCode", smsCode)
        jsonObject.put("password", password)
        jsonObject.put("pwdType", 2)
        var msg = jsonObject.toString()
        val param = ByteString.copyFromUtf8(msg)

        return FY_CLIENT.newBuilder()
                .setCommonReq(COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(param).build())
                .build()
    }

    fun uploadImage(path: String): MultipartBody.Part {
        var file = File(path)
        val fileBody = RequestBody.create(MediaType.parse("image/*"), file)
        val icon = MultipartBody.Part.createFormData("file", file.name, fileBody)
        return icon
    }

}
