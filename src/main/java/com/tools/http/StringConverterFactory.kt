/*
 * Retrofit converter factory that claims only String response types; for any other type it returns
 * null, so Retrofit tries the next registered factory.
 */
package com.tools.http

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Reads replies declared as String as the plain text of the body.
 */
class StringConverterFactory private constructor() : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        return if (type == String::class.java) StringResponseBodyConverter() else null
    }

    companion object {
        fun create() = StringConverterFactory()
    }
}
