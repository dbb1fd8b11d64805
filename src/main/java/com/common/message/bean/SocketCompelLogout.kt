/*
 * Carries a kickType code and a tip string as a mutable data class.
 */
package com.common.message.bean

data class SocketCompelLogout(
        var kickType :  Int ,
        var tip: String
)
