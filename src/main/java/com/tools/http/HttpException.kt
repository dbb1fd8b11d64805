/*
 * Runtime exception that carries an HTTP error code and message.
 */
package com.tools.http

class HttpException(val errCode: Int, val errMsg: String) : RuntimeException(errMsg)
