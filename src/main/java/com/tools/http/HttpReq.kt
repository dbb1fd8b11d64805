/*
 * Subclasses build their protobuf message in getData, and ProtoConverterFactory calls it when
 * sending.
 */
package com.tools.http

/**
 * The body of a protobuf request: the message [getData] builds is what goes on the wire.
 */
abstract class HttpReq<T> {
    abstract fun getData(): T
}
