/*
 * Retrofit converter factory for protobuf. A response declared as a message type is parsed with
 * that class's parser, and a request body that is an HttpReq or a message is serialized to bytes
 * under application/x-protobuf. Any other type gets null, so Retrofit asks the next factory.
 */
package com.tools.http.transform.protobuf

import com.google.protobuf.MessageLite
import com.google.protobuf.Parser
import com.tools.http.HttpReq
import java.lang.reflect.Type
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Sends an [HttpReq] (or a message) as its protobuf bytes, and reads replies into the message type
 * the protocol method returns.
 */
class ProtoConverterFactory private constructor() : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        val rawType = getRawType(type)
        if (!MessageLite::class.java.isAssignableFrom(rawType)) {
            return null
        }
        @Suppress("UNCHECKED_CAST")
        val parser = rawType.getDeclaredMethod("parser").invoke(null) as Parser<MessageLite>
        // use closes the body even when parsing fails.
        return Converter<ResponseBody, MessageLite> { body -> body.use { parser.parseFrom(it.byteStream()) } }
    }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? {
        val rawType = getRawType(type)
        if (!HttpReq::class.java.isAssignableFrom(rawType) && !MessageLite::class.java.isAssignableFrom(rawType)) {
            return null
        }
        return Converter<Any, RequestBody> { value ->
            val message = (if (value is HttpReq<*>) value.getData() else value) as MessageLite
            RequestBody.create(MEDIA_TYPE, message.toByteArray())
        }
    }

    companion object {
        private val MEDIA_TYPE = MediaType.get("application/x-protobuf")

        fun create() = ProtoConverterFactory()
    }
}
