/*
 * A RecyclerView adapter that shows directory names for the file picker, one item per
 * FileNavBeanImpl in data. Holders are inflated with the activity's layout inflater, and binding
 * writes each item's dirName into its text view. getItem returns null for positions outside data.
 */
package com.ui.widget.filepicker.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.library.R
import com.ui.widget.filepicker.FilePickerActivity
import com.ui.widget.filepicker.bean.FileNavBeanImpl

/**
 * Description:导航adapter
 *
 */

class FileNavAdapter(private val activity: FilePickerActivity, var data: List<FileNavBeanImpl>) : BaseAdapter() {
    inner class NavListHolder(inflater: LayoutInflater, val parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_nav_file_picker, parent, false)) {
        private var mBtnDir: TextView? = null
        private var pos: Int? = null

        fun bind(item: FileNavBeanImpl?, position: Int) {
            pos = position
            // The text view is looked up on every bind rather than once per holder.
            mBtnDir = itemView.findViewById(R.id.tv_btn_nav_file_picker)
            mBtnDir?.text = item!!.dirName
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NavListHolder(activity.layoutInflater, parent)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, postion: Int) {
        // The cast holds because onCreateViewHolder only creates NavListHolder.
        with(holder as NavListHolder) {
            bind(data[postion], postion)
        }
    }

    override fun getItem(position: Int): FileNavBeanImpl? {
        // With three items, positions 0 to 2 return an item, while -1 and 3 return null.
        if (position >= 0 && position < data.size) {
            return data[position]
        }
        return null
    }
}
