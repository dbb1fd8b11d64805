// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by the registries here): a row that picks its own view type.
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
