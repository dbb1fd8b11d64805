/*
 * Turns a Retrofit response body into its full text and closes the body afterwards.
 */
package com.tools.http

import okhttp3.ResponseBody
import retrofit2.Converter

class StringResponseBodyConverter : Converter<ResponseBody, String> {
    override fun convert(value: ResponseBody) = value.use { it.string() }
}
