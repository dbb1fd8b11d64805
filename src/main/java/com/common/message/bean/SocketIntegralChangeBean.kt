/*
 * Holds score, grow and content, and newLevel defaults to -1 when the constructor omits it.
 */
package com.common.message.bean

import java.io.Serializable

data class SocketIntegralChangeBean (var score : Int , var grow : Int ,
                                     var content : String ,var newLevel : Int = -1) : Serializable
