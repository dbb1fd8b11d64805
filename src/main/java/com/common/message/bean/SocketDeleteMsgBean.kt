/*
 * Pairs a msgId with a roomNum, and is Serializable for Java object serialization.
 */
package com.common.message.bean

import java.io.Serializable

data class SocketDeleteMsgBean(var msgId : Long , var roomNum : String ) : Serializable
