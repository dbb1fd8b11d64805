package com.business.http.resp

import com.common.bean.UserInfoBean

/**
 * The reply of the user detail request.
 */
class UpdateUserInfoBean(var user: UserInfoBean.UserInfo? = null)
