/*
 * Opened when a push notification built by PushManager is tapped, it passes the non-empty "link"
 * extra to ImCommandHandlers and then closes at once.
 */
package com.obdavex.zhibo.push

import android.os.Bundle
import com.common.command.ImCommandHandlers
import com.tools.BaseActivity

class PushActivity(override var mLayoutId: Int = 0) : BaseActivity() {


    override fun initView() {}
    override fun initData() {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("link")?.let {
            if (it.isNotEmpty()) {
                ImCommandHandlers().executeCommand(it)
            }
        }
        finish()
    }
}
