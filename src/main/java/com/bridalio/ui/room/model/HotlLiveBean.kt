/*
 * Holds one live room entry, with its nested anchor profile, so that it can be shown in a
 * multi-item list and passed through an Android Parcel. Writing and reading go through paired
 * methods: writeToParcel stores the fields in a fixed order, and the Parcel constructors read them
 * back in that same order. The CREATOR objects call those constructors when a Parcel is restored.
 */
package com.bridalio.ui.room.model

import android.os.Parcel
import android.os.Parcelable
import com.beldavik.Contacts
import com.chad.library.adapter.base.entity.MultiItemEntity

data class HotlLiveBean(
    var anchor: Anchor? = null,
    var title: String = "",
    var viewCount: Long = 0,
    var categoryName: String? = "",
    var markType: Int = 0,
    var hd: Int = 0,
    var cover: String = "",
    var notice: String = "",
    var detail: String = "",
    var roomNum: String = "",
    var isOnline: Int = 0
) : MultiItemEntity, Parcelable {
    /**
     * Reads must follow the exact order of writeToParcel. The !! reads rely on the non-null String
     * properties having been written, so changing the order on either side breaks restoring.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Anchor::class.java.classLoader),
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()
    ) {
    }

    /**
     * Every instance gives the same item type, so the list adapter treats all of these entries as
     * one kind of row.
     */
    override val itemType: Int get() {
        return Contacts.LiveType.LIVE
    }

    data class Anchor(
        var uid: Long = 0,
        var nickName: String = "",
        var icon: String? = "",
        var gender: Int = 0,
        var birthday: Long = 0L,
        var userType: Int = 0
    ) : Parcelable {
        /**
         * Reads follow the order of Anchor.writeToParcel. Only nickName uses !!, while the
         * nullable icon may come back null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readInt()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(uid)
            parcel.writeString(nickName)
            parcel.writeString(icon)
            parcel.writeInt(gender)
            parcel.writeLong(birthday)
            parcel.writeInt(userType)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Anchor> = object : Parcelable.Creator<Anchor> {
                override fun createFromParcel(parcel: Parcel): Anchor {
                    return Anchor(parcel)
                }

                override fun newArray(size: Int): Array<Anchor?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null anchor is written as null and is read back as null. The Anchor class loader
        // passed in the constructor lets readParcelable find the nested type.
        parcel.writeParcelable(anchor, 0)
        parcel.writeString(title)
        parcel.writeLong(viewCount)
        parcel.writeString(categoryName)
        parcel.writeInt(markType)
        parcel.writeInt(hd)
        parcel.writeString(cover)
        parcel.writeString(notice)
        parcel.writeString(detail)
        parcel.writeString(roomNum)
        parcel.writeInt(isOnline)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HotlLiveBean> = object : Parcelable.Creator<HotlLiveBean> {
            override fun createFromParcel(parcel: Parcel): HotlLiveBean {
                return HotlLiveBean(parcel)
            }

            override fun newArray(size: Int): Array<HotlLiveBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
