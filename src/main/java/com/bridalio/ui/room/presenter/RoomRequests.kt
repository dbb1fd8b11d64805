/*
 * Each class holds the arguments of one BusinessProtocol POST and builds its FYPB body through
 * ReqCreator only when getData is called. The arguments are stored unchanged, and each object is
 * passed as the body of the matching interface method.
 */
package com.bridalio.ui.room.presenter

import com.bridalio.http.ReqCreator
import com.obdavex.biz.pb.FYPB
import com.tools.http.HttpReq

/** operation 1 follows the anchor, 2 unfollows. */
class OperSubscribeReq(private val targetUid: Long, private val operation: Int) : HttpReq<FYPB.FY_CLIENT>() {
    override fun getData(): FYPB.FY_CLIENT = ReqCreator.operSubscribe(targetUid, operation)
}

class ChaterStatusReq(private val uid: Long, private val roomNum: String) : HttpReq<FYPB.FY_CLIENT>() {
    override fun getData(): FYPB.FY_CLIENT = ReqCreator.getChaterStatus(uid, roomNum)
}

/** status 1 mutes, 2 lifts; time in seconds (-1 for ever); no roomNum: the whole site. */
class BlockChaterReq(private val uid: Long, private val roomNum: String?, private val status: Int, private val time: Int?) : HttpReq<FYPB.FY_CLIENT>() {
    /**
     * A null roomNum or time is handed to ReqCreator as null, so the builder decides how an absent
     * value is sent.
     */
    override fun getData(): FYPB.FY_CLIENT = ReqCreator.blockChater(uid, roomNum, status, time)
}

class SendGiftReq(private val receiver: Long, private val giftId: Int, private val count: Int, private val roomNum: String) : HttpReq<FYPB.FY_CLIENT>() {
    override fun getData(): FYPB.FY_CLIENT = ReqCreator.sendGift(receiver, giftId, count, roomNum)
}

class ReportRoomReq(private val roomNum: String, private val targetUid: Long, private val type: Int) : HttpReq<FYPB.FY_CLIENT>() {
    override fun getData(): FYPB.FY_CLIENT = ReqCreator.reportRoom(roomNum, targetUid, type)
}
