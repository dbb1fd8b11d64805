/*
 * Hands out Retrofit service proxies for three kinds of endpoint: string responses, file uploads
 * and Protobuf. Each method builds a Retrofit through HttpClientCreator and calls create on the
 * interface class. When no interceptor is given, the proxy is stored in a shared map keyed by
 * host, kind and class hash, so later calls with the same host and class reuse it.
 */
package com.tools.http

import okhttp3.Interceptor

object HttpProtocolCreator {
    /**
     * Shared by all three methods. The kind tag in each key keeps apart, for example, a String
     * proxy and a ProtoBuf proxy for the same host and class.
     */
    private val mCacheMap by lazy { HashMap<String, Any>() }

    /**
     * 创建字符串字符串请求方式，不需要自定义Convert的
     */
    fun <T>createStringProtocol(host: String, clazz: Class<T>, interceptor: Interceptor? = null): T {
        if (interceptor == null) {
            val keyStr = "${host}_String_${clazz.hashCode()}"
            if (mCacheMap.containsKey(keyStr)) {
                return mCacheMap[keyStr] as T
            } else {
                val retrofit = HttpClientCreator.createStringRetrofit(host)
                val returnV = retrofit.create(clazz)
                mCacheMap[keyStr] = returnV as Any
                return returnV
            }
        } else {
            // A proxy built with an interceptor is never cached, so each such call builds a new
            // Retrofit and a new proxy.
            return HttpClientCreator.createStringRetrofit(host, interceptor).create(clazz)
        }
    }

    /**
     * 单文件、多文件上传的请求方式
     */
    fun <T>createFileUploadProtocol(host: String, clazz: Class<T>): T {
        val keyStr = "${host}_FileUpload_${clazz.hashCode()}"
        if (mCacheMap.containsKey(keyStr)) {
            return mCacheMap[keyStr] as T
        } else {
            val retrofit = HttpClientCreator.createFileUploadRetrofit(host)
            val returnV = retrofit.create(clazz)
            mCacheMap[keyStr] = returnV as Any
            return returnV
        }
    }

    /**
     * 创建使用Protobuf的接口请求方式。
     */
    fun <T>createProtoBufProtocol(host: String, clazz: Class<T>, interceptor: Interceptor? = null): T {
        if (interceptor == null) {
            val keyStr = "${host}_ProtoBufProtocol_${clazz.hashCode()}"
            if (mCacheMap.containsKey(keyStr)) {
                return mCacheMap[keyStr] as T
            } else {
                val retrofit = HttpClientCreator.createProtoBufRetrofit(host)
                val returnV = retrofit.create(clazz)
                mCacheMap[keyStr] = returnV as Any
                return returnV
            }
        } else {
            return HttpClientCreator.createProtoBufRetrofit(host, interceptor).create(clazz)
        }
    }
}
