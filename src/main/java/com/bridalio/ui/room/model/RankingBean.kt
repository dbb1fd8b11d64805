/*
 * Holds one user's id, profile fields and contribution count; only icon may be null.
 */
package com.bridalio.ui.room.model

data class RankingBean(
    var uid: Long = 0,
    var nickName: String = "",
    var icon: String? = "",
    var gender: Int = 0,
    var userType: Int = 0,
    var level: String = "",
    var contribution: Int = 0,
)
