/*
 * Keeps the login account's system push notices in memory, loaded from a JSON list stored on that
 * account. The list is read on first use of the object and again by refresh, which should run
 * after the login account changes. add and setAllMsgRead change the list and then write all of it
 * back as JSON.
 */
package com.common

import android.util.Log

import com.blankj.utilcode.util.GsonUtils
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.message.bean.SocketNoticeMsgBean
import com.google.gson.reflect.TypeToken

object PushSysMsgManagers {

    /**
     * This account is captured on first use and stays until refresh replaces it.
     */
    private var mSp: AccountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)
    private val mTypeToken by lazy { object : TypeToken<MutableList<SocketNoticeMsgBean>>() {} }
    private var mList: MutableList<SocketNoticeMsgBean>

    init {
        val list = GsonUtils.fromJson<MutableList<SocketNoticeMsgBean>>(
            mSp.getPushSysMsgList(), mTypeToken.type
        )
        when (list) {
            // A null parse result becomes an empty list, so later calls never see null.
            null -> mList = ArrayList()
            else -> mList = list
        }
    }

    /* 重新读取当前登录账号的推送消息 */
    fun refresh() {
        mSp = AccountManager.getLoginAccount(AccountInfo::class.java)
        val list = GsonUtils.fromJson<MutableList<SocketNoticeMsgBean>>(
            mSp.getPushSysMsgList(), mTypeToken.type
        )
        when (list) {
            null -> mList = ArrayList()
            else -> mList = list
        }
    }

    fun add(data: MutableList<SocketNoticeMsgBean>) {
        mList.addAll(data)
        // The entire list is serialized, so each add rewrites all stored notices.
        val s = GsonUtils.toJson(mList, mTypeToken.type)
        Log.e("推送系统通知消息", "str:$s")
        mSp.putPushSysMsgList(s)
    }

    /**
     * 设置意见建议条数
     */
    fun setHasUnreadAdvise(num: Int) {
        mSp.putAdviseNum(num)
    }

    /**
     * This returns the live list, so caller changes are stored only by the next add or
     * setAllMsgRead.
     */
    fun readAll(): MutableList<SocketNoticeMsgBean> {
        return mList
    }

    /**
     * 设置所有消息已读
     */
    fun setAllMsgRead() {
        for (bean in mList) {
            bean.read = true
        }
        val s = GsonUtils.toJson(mList, mTypeToken.type)
        mSp.putPushSysMsgList(s)
    }

    /**
     * 判断是否有未读消息 true 有
     */
    fun isHaveUnReadMsg(): Boolean {
        // The loop stops at the first unread notice; an empty list gives false.
        for (bean in mList) {
            if (!bean.read) {
                return true
            }
        }
        return false
    }

    /**
     * 判断是否有未读意见建议 true 有
     */
    fun isHaveUnreadAdvise(): Boolean {
        // A missing count reads as 0, which means no unread advice.
        return mSp.getAdviseNum(0) > 0
    }

    fun detele() {

    }

    fun chnageItem() {

    }

}
