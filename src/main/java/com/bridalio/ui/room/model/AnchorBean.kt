/*
 * Plain mutable holder with defaults of 0 and empty strings. Only icon may also be set to null.
 */
package com.bridalio.ui.room.model

/**
 * The room's anchor; detail is the anchor's own introduction.
 */
class AnchorBean {
    var uid: Long = 0
    var nickName: String = ""
    var icon: String? = ""
    var detail: String = ""
    var gender: Int = 0
    var birthday: Long = 0
    var userType: Int = 0
}
