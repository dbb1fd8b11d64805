/*
 * Forwards a subscribe toggle for the room's anchor to the presenter, passing 2 when already
 * subscribed and 1 otherwise. bean.anchor must be non-null.
 */
package com.bridalio.ui.room

import com.bridalio.ui.room.model.RoomBean

internal class OperSubscribeCallback(private val bean: RoomBean,
                                     private val activity: RoomActivity) : ((Boolean) -> Unit) {

    override fun invoke(isSubscribed: Boolean) {
        if (isSubscribed) {
            activity.mPresenterImpl.operSubscribe(bean.anchor!!.uid, 2)
        } else {
            activity.mPresenterImpl.operSubscribe(bean.anchor!!.uid, 1)
        }
    }

}
