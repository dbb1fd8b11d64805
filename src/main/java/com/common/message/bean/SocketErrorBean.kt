/*
 * Holds an errorCode with its errMsg text in a mutable data class.
 */
package com.common.message.bean

data class SocketErrorBean(var errorCode : Int , var errMsg : String ) {}
