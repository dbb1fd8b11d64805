/*
 * Adding this OkHttp interceptor to a client changes nothing: the request goes on as it is, and
 * its response or exception passes straight back.
 */
package com.common.http

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The hook for answering from a backup host; no backup host is configured, so requests go to the
 * host they name.
 */
class BackupHostInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }
}
