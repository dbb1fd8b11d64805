/*
 * Keeps one value, the logged-in account's UUID, in the "account_manager" preferences; all other
 * account data lives in preferences named "account_" plus that UUID. saveLoginAccountUUid sets it
 * and removeLoginAccountUUid clears it. hasLoginAccount and the role checks read it again on every
 * call.
 */
package com.common.account

import android.content.Context
import com.tools.BaseApp
import com.tools.storage.sp.SharePreferencesStorage
import java.util.UUID

/**
 * Which account is logged in: its UUID names the preferences its data is kept in. With nobody
 * logged in, the account read is the guest's.
 */
object AccountManager {
    private const val KEY_LOGIN_UUID = "login_account_uuid"

    private val preferences
        get() = BaseApp.application.getSharedPreferences("account_manager", Context.MODE_PRIVATE)

    fun hasLoginAccount(): Boolean = getLoginAccountUUid().isNotEmpty()

    fun <T> getLoginAccount(clazz: Class<T>): T {
        // An empty UUID falls back to "account_guest", so a guest still gets a separate store that
        // can be read.
        return SharePreferencesStorage.createStorageInstance(clazz, "account_" + getLoginAccountUUid().ifEmpty { "guest" })
    }

    fun getLoginAccountUUid(): String = preferences.getString(KEY_LOGIN_UUID, "") ?: ""

    fun saveLoginAccountUUid(uuid: UUID) {
        preferences.edit().putString(KEY_LOGIN_UUID, uuid.toString()).apply()
    }

    fun removeLoginAccountUUid() {
        preferences.edit().remove(KEY_LOGIN_UUID).apply()
    }

    fun isAnchor(): Boolean = hasLoginAccount() && getLoginAccount(AccountInfo::class.java).userType == 2

    fun isSuperAdmin(): Boolean = hasLoginAccount() && getLoginAccount(AccountInfo::class.java).userType == 3
}
