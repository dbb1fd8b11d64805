/*
 * Reads and writes five switches packed as bits of the account's privacy integer. Each getter
 * splits privacy into bytes, takes index 3 and tests one bit; a set bit means the switch is off,
 * so the result is negated. Each setter passes !value to BitUtils.
 */
package com.common

import com.common.account.AccountInfo
import com.tools.http.Helper
import com.tools.http.tools.BitUtils

object PrivacyUtil {

    fun getPushMsg(sp: AccountInfo): Boolean {
        // This tests bit 0. The getters below use bits 1 to 4 for live start, competition start,
        // small window and background play.
        return !BitUtils.checkBitValue(Helper.int2Bytes(sp.privacy)[3], 0)
    }

    fun getLiveStartMsg(sp: AccountInfo): Boolean {
        return !BitUtils.checkBitValue(Helper.int2Bytes(sp.privacy)[3], 1)
    }

    fun getCompetitionStartMsg(sp: AccountInfo): Boolean {
        return !BitUtils.checkBitValue(Helper.int2Bytes(sp.privacy)[3], 2)
    }

    fun getSmallWindows(sp: AccountInfo): Boolean {
        return !BitUtils.checkBitValue(Helper.int2Bytes(sp.privacy)[3], 3)
    }

    fun getBackgroundPlay(sp: AccountInfo): Boolean {
        return !BitUtils.checkBitValue(Helper.int2Bytes(sp.privacy)[3], 4)
    }

    fun privacyPushMsg(sp: AccountInfo, value: Boolean): Int {
        // Int is passed by value, so sp.privacy stays unchanged and the caller must save the
        // returned mask. For example, value true clears bit 0 and value false sets it.
        return BitUtils.setBitValue(sp.privacy, 3, 0, !value)
    }

    fun privacyLiveStartMsg(sp: AccountInfo, value: Boolean): Int {
        return BitUtils.setBitValue(sp.privacy, 3, 1, !value)
    }

    fun privacyCompetitionStartMsg(sp: AccountInfo, value: Boolean): Int {
        return BitUtils.setBitValue(sp.privacy, 3, 2, !value)
    }

    fun privacySmallWindows(sp: AccountInfo, value: Boolean): Int {
        return BitUtils.setBitValue(sp.privacy, 3, 3, !value)
    }

    fun privacyBackgroundPlay(sp: AccountInfo, value: Boolean): Int {
        return BitUtils.setBitValue(sp.privacy, 3, 4, !value)
    }
}
