/*
 * Builds protobuf FY_CLIENT request messages for live-room calls such as room info, gift lists,
 * follows, rankings, schedules, gifting, chat blocking and reports. Every method except
 * getHotLiveRoom follows one path: read client info from BaseHttpUtils, put the arguments into a
 * JSONObject, encode that JSON text as a UTF-8 ByteString, and place client info and bytes in a
 * COMMON_REQ wrapped in FY_CLIENT. getHotLiveRoom builds the same wrapper but sets no parameter
 * bytes. The object holds no state, so its methods can be called in any order.
 */
package com.bridalio.http

import com.common.http.BaseHttpUtils
import com.obdavex.biz.pb.FYPB.COMMON_REQ
import com.obdavex.biz.pb.FYPB.FY_CLIENT
import com.google.protobuf.ByteString
import org.json.JSONObject

/**
 * 直播间公用请求
 */
object ReqCreator {

    /**
     * 获取房间资料
     */
    fun getRoomInfo(anchorId: Long): FY_CLIENT {
        // Client info is read again on every call, so the request carries whatever BaseHttpUtils
        // returns at the moment it is built.
        val clientInfo = BaseHttpUtils.getClientInfo()
        val param = JSONObject()
        param.put("anchorId", anchorId)
        // The parameter travels as JSON text, not as protobuf fields: anchorId 42 becomes the
        // string {"anchorId":42}, stored as its UTF-8 bytes.
        val byte = ByteString.copyFromUtf8(param.toString())
        // The inner COMMON_REQ is built and set into the FY_CLIENT builder, giving the two-level
        // message that each method here returns.
        val req = FY_CLIENT.newBuilder().setCommonReq(
            COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(byte)
                .build()
        ).build()
        return req
    }

    /*
    * 获取我的礼物列表
    * */
    fun getGiftList(pageNo: Int, pageSize: Int): FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val param = JSONObject()
        // Paging values are passed through unchecked, so zero or negative numbers reach the
        // request as given.
        param.put("pageNo", pageNo)
        param.put("pageSize", pageSize)
        val byte = ByteString.copyFromUtf8(param.toString())
        val req = FY_CLIENT.newBuilder().setCommonReq(
            COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(byte)
                .build()
        ).build()
        return req
    }

    /**
     * 获取关注列表
     */
    fun getAttentionList(): FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val param = JSONObject()
        // The empty JSONObject serializes to {}, so param is still set to those two bytes, unlike
        // getHotLiveRoom where it is left unset.
        val byte = ByteString.copyFromUtf8(param.toString())
        val req = FY_CLIENT.newBuilder().setCommonReq(
            COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(byte)
                .build()
        ).build()
        return req
    }


    /**
     *关注/取关操作
     */
    fun operSubscribe(targetUid: Long, operation: Int): FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val param = JSONObject()
        // operation is forwarded as a raw integer with no range check, in the same way as in
        // operScheduleById.
        param.put("operation", operation)
        param.put("targetUid", targetUid)
        val byte = ByteString.copyFromUtf8(param.toString())
        val req = FY_CLIENT.newBuilder().setCommonReq(
            COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(byte)
                .build()
        ).build()
        return req
    }

    /*
    * 获取排行榜列表
    * */
    fun getRankingList(uid: Long, pageNo: Int, pageSize: Int): FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val param = JSONObject()
        // Only uid, pageNo and pageSize are sent; for example, uid 5, page 1 and size 20 give a
        // JSON object holding exactly those three numbers.
        param.put("uid", uid)
        param.put("pageNo", pageNo)
        param.put("pageSize", pageSize)
        val byte = ByteString.copyFromUtf8(param.toString())
        val req = FY_CLIENT.newBuilder().setCommonReq(
            COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(byte)
                .build()
        ).build()
        return req
    }

    /*
    * 获取赛程
    * */
    fun getAnchorSchedule(anchorId: Long): FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val param = JSONObject()
        param.put("anchorId", anchorId)
        val byte = ByteString.copyFromUtf8(param.toString())
        val req = FY_CLIENT.newBuilder().setCommonReq(
            COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(byte)
                .build()
        ).build()
        return req
    }

    /*
    * 获取直播列表
    * */
    fun getHotLiveRoom(): FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        // setParam is never called, so the COMMON_REQ param field keeps its protobuf default.
        val req = FY_CLIENT.newBuilder().setCommonReq(
            COMMON_REQ.newBuilder().setClientInfo(clientInfo)
                .build()
        ).build()
        return req
    }

    /*
   * 发送礼物
   * */
    fun sendGift(receiver: Long, giftId: Int, count: Int, roomNum: String): FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val param = JSONObject()
        param.put("receiver", receiver)
        param.put("giftId", giftId)
        param.put("count", count)
        // roomNum is the only string value here; the other three go into the JSON as numbers.
        param.put("roomNum", roomNum)
        val byte = ByteString.copyFromUtf8(param.toString())
        val req = FY_CLIENT.newBuilder().setCommonReq(
            COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(byte)
                .build()
        ).build()
        return req
    }

    /*
    * 设置观众聊天状态
    * time、roomNum 为空时不传
    * */
    fun blockChater(uid: Long, roomNum: String?, status: Int, time: Int?): FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val param = JSONObject()
        param.put("uid", uid)
        param.put("status", status)
        // A null time or roomNum leaves its key out entirely rather than sending JSON null: uid 7,
        // status 1, time null and roomNum "r1" give an object with only uid, status and roomNum.
        time?.apply { param.put("time", time) }
        roomNum?.apply { param.put("roomNum", roomNum) }
        val byte = ByteString.copyFromUtf8(param.toString())
        val req = FY_CLIENT.newBuilder().setCommonReq(
            COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(byte)
                .build()
        ).build()
        return req
    }


    /*
  * 预约赛事、取消预约赛事
  *matchId  赛事id
  * */
    fun operScheduleById(operation: Int, matchId: Long): FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val param = JSONObject()
        param.put("operation", operation)
        param.put("matchId", matchId)
        val byte = ByteString.copyFromUtf8(param.toString())
        val req = FY_CLIENT.newBuilder().setCommonReq(
            COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(byte)
                .build()
        ).build()
        return req
    }

    /*
   * 观众聊天状态
   * */
    fun getChaterStatus(uid: Long, roomNum: String): FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val param = JSONObject()
        param.put("uid", uid)
        // Unlike blockChater, roomNum is non-null here, so the key is always present.
        param.put("roomNum", roomNum)
        val byte = ByteString.copyFromUtf8(param.toString())
        val req = FY_CLIENT.newBuilder().setCommonReq(
            COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(byte)
                .build()
        ).build()
        return req
    }

    /*
   * 举报房间或直播间
   * */
    fun reportRoom(roomNum: String, targetUid: Long, type: Int): FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val param = JSONObject()
        param.put("roomNum", roomNum)
        param.put("targetUid", targetUid)
        // type is sent as a plain integer, and no check ties it to roomNum or targetUid.
        param.put("type", type)
        val byte = ByteString.copyFromUtf8(param.toString())
        val req = FY_CLIENT.newBuilder().setCommonReq(
            COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(byte)
                .build()
        ).build()
        return req
    }
}
