/*
 * Holds one row of a schedule list: a match's teams, time, status and attached anchors and ads.
 * The constructor's type becomes the item type that a multi-type adapter reads to pick a row
 * layout. Every nested type is Serializable, so the whole bean can go into an Intent or Bundle.
 */
package com.business.ui.schedule.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable
import java.util.ArrayList

/**
 * Serializing this bean also serializes its anchors and ads lists, so each element type must stay
 * Serializable or writing fails with NotSerializableException.
 */
data class ScheduleBean(
    var type: Int,
    var scheduleId: Long = 0,
    var categoryId: Long = 0,
    var categoryName: String? = "",
    var subCateId: Long = 0,
    var subCateName: String? = "",
    var hostName: String = "",
    var hostIcon: String = "",
    var guestName: String = "",
    var guestIcon: String = "",
    var matchTime: Long = 0,
    var status: Int = 0,
    var reservationStatus: Int? = 0,
    var anchors: ArrayList<Anchor> = arrayListOf(),
    var ads: ArrayList<Ad> = arrayListOf(),
) : MultiItemEntity, Serializable {

    /**
     * This reads the mutable type on each call, so changing type later changes the layout the
     * adapter chooses.
     */
    override val itemType: Int get() {
        return type
    }

    data class Ad(
        var advertisingId: Int = 0,
        var place_type: Int = 0,
        var openType: Int = 0,
        var sort: Int = 0,
        var imageUrl: String = "",
        var content: String = "",
        var redirectUrl: String = "",
    ) : Serializable


    /**
     * The nested anchor field may be null, so its room number has to be reached through a null
     * check.
     */
    data class Anchor(
        var uid: Long = 0,
        var nickName: String = "",
        var icon: String? = "",
        var gender: Int = 0,
        var birthday: Long = 0,
        var userType: Int = 0,
        var scheduleId: Long = 0,
        var anchor: AnchorDto? = null,
    ) : Serializable


    data class AnchorDto(
        var roomNum: String = ""
    ) : Serializable
}
