/*
 * Lists the system messages held by PushSysMsgManagers in a single-type recycler view, which shows
 * a picture and text when there are none. initView sets up the toolbar and the list; initData then
 * fills the adapter and marks everything read.
 */
package com.business.ui.mine

import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.business.R
import com.business.ui.mine.adapter.MineMsgAdapter
import com.common.PushSysMsgManagers
import com.tools.BaseActivity
import com.ui.widget.recyclerview.AppRecyclerView
import com.ui.widget.toolsbar.CustomToolbar

/**
 * 系统消息: the notices pushed to the user and kept on this device, newest first. Opening the list
 * reads them all, so Mine's red dot goes out.
 */
@Route(path = "/bus/mine/msg")
class MineMsgActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_msg) : BaseActivity() {

    private val mMineMsgAdapter: MineMsgAdapter by lazy { MineMsgAdapter() }

    override fun initView() {
        findViewById<CustomToolbar>(R.id.custom_toolbar).setBackIcon(R.drawable.common_icon_black_back) { finish() }
        findViewById<CustomToolbar>(R.id.custom_toolbar).showCenterTitle(getString(R.string.bus_mine_msg))
        findViewById<AppRecyclerView>(R.id.recyclerview).initSingleTypeRecycleView(LinearLayoutManager(this), mMineMsgAdapter, false)
        findViewById<AppRecyclerView>(R.id.recyclerview).emptyController().setEmpty(R.mipmap.no_data, getString(R.string.no_data_now))
    }

    override fun initData() {
        // Sorted by receiveTime, largest first, so the newest message tops the list.
        mMineMsgAdapter.setNewData(PushSysMsgManagers.readAll().sortedByDescending { it.receiveTime })
        // This runs after the list has been read, so opening this page is what clears every unread
        // message at once.
        PushSysMsgManagers.setAllMsgRead()
    }
}
