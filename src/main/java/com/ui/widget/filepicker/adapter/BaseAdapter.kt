/*
 * Lets code fetch an item by position from any of the file picker's adapters without knowing its
 * type.
 */
package com.ui.widget.filepicker.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the file picker's adapters: each can hand back the item at a position.
 */
abstract class BaseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    abstract fun getItem(position: Int): Any?
}
