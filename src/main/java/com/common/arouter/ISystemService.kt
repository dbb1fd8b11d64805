/*
 * An ARouter provider interface, so its implementation is looked up through ARouter at runtime.
 */
package com.common.arouter

import com.alibaba.android.arouter.facade.template.IProvider

interface ISystemService : IProvider {
    /**
     * Handles a server error code; true when the request should be sent again.
     */
    fun intercept(errCode: Int): Boolean
}
