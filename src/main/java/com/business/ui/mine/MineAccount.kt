package com.business.ui.mine

import com.common.account.AccountInfo
import com.common.account.AccountManager

/**
 * The logged-in account, as the mine screens read it.
 */
fun createAccountInfo(): AccountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)
