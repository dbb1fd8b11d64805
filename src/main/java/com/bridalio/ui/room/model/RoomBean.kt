/*
 * Mutable holder that the room screen fills field by field. anchor and stream stay null until set,
 * and Stream groups the FLV and M3U8 addresses in normal and hd forms.
 */
package com.bridalio.ui.room.model

/**
 * The room as the room screen keeps it: isOnline is the room's liveStatus (1 live); hd 2 says the
 * room plays its high stream.
 */
class RoomBean {
    var roomNum: String = ""
    var title: String = ""
    var viewCount: Long = 0
    var categoryName: String? = ""
    var markType: Int = 0
    var hd: Int = 0
    var cover: String = ""
    var notice: String = ""
    var detail: String = ""
    var contact: String = ""
    var isOnline: Int = 0
    var anchor: AnchorBean? = null
    var stream: Stream? = null

    class Stream {
        var flv: String = ""
        var hdFlv: String = ""
        var m3u8: String = ""
        var hdM3u8: String = ""
    }
}
