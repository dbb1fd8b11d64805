/*
 * Holds one chat text message as a mutable data class whose eight constructor fields are all
 * required and non-null.
 */
package com.common.message.bean

data class SocketChatTextBean(var sendUid : Long ,
                              var roomNum : String ,
                              var msgType : Int ,
                              var sendTime : Long ,
                              var msgId : Long ,
                              var sendUser : SendUser ,
                              var flag : Long ,
                              var content : String )
