/*
 * Builds Retrofit instances for protobuf, string and Gson conversion, all sharing one RxJava2 call
 * adapter. Unless a caller passes an interceptor, they also share one default OkHttpClient with
 * 10-second timeouts, Stetho and the shared logging interceptor. Instances built without an
 * interceptor are kept in a map keyed by the base URL plus the converter factory's hash code, so
 * repeat calls return the same object. Calls that pass an interceptor get a new client and
 * Retrofit every time. A separate six-second client without logging is exposed for image loading.
 */
package com.tools.http

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.tools.BaseApp
import com.tools.http.log.Level
import com.tools.http.log.LoggingInterceptor
import com.tools.http.transform.protobuf.ProtoConverterFactory
import com.tools.log.AppLogcat
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.internal.platform.Platform
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object HttpClientCreator {

    /**
     * 创建protoBuffer retrofit
     */
    private val mDefaultProtoConverterFactory: ProtoConverterFactory by lazy { createDefaultProtoConverterFactory() }
    /**
     * String retrofit
     */
    private val mDefaultStringConverterFactory: StringConverterFactory? by lazy { createDefaultStringConverterFactory() }

    /**
     * 创建rx adaptertransformer
     */
    private val mDefaultRxJavaCallAdapterFactory: RxJava2CallAdapterFactory by lazy { createDefaultRxJavaCallAdapterFactory() }

    /**
     * This interceptor is shared by the default client and every client from newOkHttpClient.
     * BASIC-level output goes to AppLogcat: WARN messages are logged as warnings and all others as
     * info.
     */
    internal val defaultLoggingInterceptor: LoggingInterceptor by lazy {
        LoggingInterceptor.Builder()
                .loggable(true) // 是否开启日志打印
                .setLevel(Level.BASIC) // 打印的等级
                .log(Platform.INFO) // 打印类型
                .request("Request") // request的Tag
                .response("Response")// Response的Tag
                .logger({ level, tag, msg ->
                    if (level == Platform.WARN) {
                        AppLogcat.logger.w(tag, msg)
                    } else {
                        AppLogcat.logger.i(tag, msg)
                    }
                }) // 打印输出
                .build()
    }
    /**
     * 已创建retrofitManager
     */
    private val mRetrofitInstancesMap: HashMap<String, Retrofit> by lazy { HashMap<String, Retrofit>() }

    /**
     * 默认的okhttpclient，没有header
     */
    private val mDefaultRetrofitClient: OkHttpClient by lazy {
        // Built on first use, then reused by every cached Retrofit created without an interceptor.
        val builder = OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
        // Stetho is a network interceptor, so it sees requests as sent on the wire. Logging is an
        // application interceptor, so it runs once per call.
        builder.addNetworkInterceptor(StethoInterceptor())
        builder.addInterceptor(defaultLoggingInterceptor)
        builder.build()
    }

    /**
     * 图片加载，没有log
     */
    private val mImageLoaderRetrofitClient: OkHttpClient by lazy {
        // Only Stetho is ever added here, and only when BaseApp.IS_TEST_SERVER is true; there is
        // never a logging interceptor.
        val builder = OkHttpClient.Builder()
                .connectTimeout(6, TimeUnit.SECONDS)
                .writeTimeout(6, TimeUnit.SECONDS)
                .readTimeout(6, TimeUnit.SECONDS)
        if (BaseApp.IS_TEST_SERVER) {
            builder.addNetworkInterceptor(StethoInterceptor())
        }
        builder.build()
    }

    @JvmOverloads
    fun createProtoBufRetrofit(baseUrl: String, interceptor: Interceptor? = null): Retrofit {
        if (mRetrofitInstancesMap.containsKey(baseUrl + mDefaultProtoConverterFactory.hashCode())) {
            return mRetrofitInstancesMap[baseUrl + mDefaultProtoConverterFactory.hashCode()]!!
        } else {
            if (interceptor == null) {
                val retrofit = Retrofit.Builder()
                        .client(mDefaultRetrofitClient)
                        .baseUrl(baseUrl)
                        .addConverterFactory(mDefaultProtoConverterFactory)
                        .addCallAdapterFactory(mDefaultRxJavaCallAdapterFactory)
                        .build()
                mRetrofitInstancesMap.put(baseUrl + mDefaultProtoConverterFactory.hashCode(), retrofit)
                return retrofit
            }else{
                // With an interceptor, the Retrofit is built on a fresh client from
                // newOkHttpClient and is not stored in the map.
                val retrofit = Retrofit.Builder()
                        .client(newOkHttpClient(interceptor))
                        .baseUrl(baseUrl)
                        .addConverterFactory(mDefaultProtoConverterFactory)
                        .addCallAdapterFactory(mDefaultRxJavaCallAdapterFactory)
                        .build()
                return retrofit
            }
        }
    }

    @JvmOverloads
    fun createStringRetrofit(baseUrl: String, interceptor: Interceptor? = null): Retrofit {
        // A null string factory adds 0 to the key, so the key becomes the base URL followed by
        // "0".
        if (mRetrofitInstancesMap.containsKey(baseUrl + ( mDefaultStringConverterFactory?.hashCode() ?:0))) {
            return mRetrofitInstancesMap[baseUrl + (mDefaultStringConverterFactory?.hashCode() ?:0)]!!
        } else {
            if (interceptor == null) {
                val retrofit = Retrofit.Builder()
                        .client(mDefaultRetrofitClient)
                        .baseUrl(baseUrl)
                        .addConverterFactory(mDefaultStringConverterFactory)
                        .addCallAdapterFactory(mDefaultRxJavaCallAdapterFactory)
                        .build()
                mRetrofitInstancesMap.put(baseUrl + (mDefaultStringConverterFactory?.hashCode() ?:0), retrofit)
                return retrofit
            }else{
                // As in the protobuf path, an interceptor means a new, uncached client and
                // Retrofit on each call.
                val retrofit = Retrofit.Builder()
                        .client(newOkHttpClient(interceptor))
                        .baseUrl(baseUrl)
                        .addConverterFactory(mDefaultStringConverterFactory)
                        .addCallAdapterFactory(mDefaultRxJavaCallAdapterFactory)
                        .build()
                return retrofit
            }
        }
    }

    /**
     * Uses Gson conversion and the default client. The entry is cached under the bare base URL,
     * with no factory hash appended.
     */
    fun createFileUploadRetrofit(baseUrl: String): Retrofit {
        if (mRetrofitInstancesMap.containsKey(baseUrl)) {
            return mRetrofitInstancesMap[baseUrl]!!
        } else {
            val retrofit = Retrofit.Builder()
                    .client(mDefaultRetrofitClient)
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(mDefaultRxJavaCallAdapterFactory)
                    .build()
            mRetrofitInstancesMap.put(baseUrl, retrofit)
            return retrofit
        }
    }


    /**
     * Reading this property builds the image client on first access and returns the same instance
     * afterwards.
     */
    val imageLoaderRetrofitClient: OkHttpClient
        get() = mImageLoaderRetrofitClient

    private fun createDefaultProtoConverterFactory() = ProtoConverterFactory.create()

    private fun createDefaultStringConverterFactory(): StringConverterFactory? = StringConverterFactory.create()

    private fun createDefaultRxJavaCallAdapterFactory(): RxJava2CallAdapterFactory = RxJava2CallAdapterFactory.create()

    /**
     * Builds a new client on every call, with the same 10-second timeouts but no Stetho. The
     * shared logging interceptor is added before the caller's interceptor, so it runs first.
     */
    fun newOkHttpClient(interceptor: Interceptor): OkHttpClient {
        return OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .addInterceptor(defaultLoggingInterceptor)
                .addInterceptor(interceptor)
                .build()
    }
}
