/*
 * Holds a view type and optional payload as one entry for a multi-type list adapter.
 */
package com.business.ui.concern.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ConcernSecondItemModel(val type: Int,val data:Any?=null) : MultiItemEntity {
    override val itemType: Int get() {
        return type

    }
}
