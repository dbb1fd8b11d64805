/*
 * Holds the sender profile carried inside chat messages; as a Serializable class it can sit inside
 * the Serializable SocketChatBean.
 */
package com.common.message.bean

import java.io.Serializable

data class SendUser(var uid: Long,
                    var nickName: String,
                    var gender: Int,
                    var userType: Int,
                    var growDto: GrowDto,
                    var grow: Int,
                    var score: Int,  //分数
                    var createTime: Long,
                    var icon: String = ""
) :
        Serializable
