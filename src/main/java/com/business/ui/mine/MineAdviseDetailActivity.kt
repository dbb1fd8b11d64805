/*
 * Shows one feedback entry that the launching screen passed under the "data" extra as an
 * AdviseRespBean.Advise. initView sets up the toolbar back button and title. initData fills the
 * content, date, status, contact, image and reply views from that entry. If the extra is absent,
 * no view is touched and the layout keeps its own defaults.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.business.R
import com.business.http.resp.AdviseRespBean
import com.facebook.drawee.view.SimpleDraweeView
import com.tools.BaseActivity
import com.tools.log.core.utils.TimeUtils
import com.ui.RoundAngleFrameLayout
import com.ui.widget.toolsbar.CustomToolbar

@Route(path = "/bus/mine/adviseDetail")
class MineAdviseDetailActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_advise_detail) : BaseActivity() {

    /**
     * Read lazily on first use. A missing extra gives null through the nullable cast, but an extra
     * of another type would throw ClassCastException.
     */
    private val mAdvise: AdviseRespBean.Advise? by lazy { intent.getSerializableExtra("data") as AdviseRespBean.Advise? }

    override fun initView() {
        findViewById<CustomToolbar>(R.id.custom_toolbar).setBackIcon(R.drawable.common_icon_black_back) { finish() }
        findViewById<CustomToolbar>(R.id.custom_toolbar).showCenterTitle(getString(R.string.recommended_feedback_detail))
    }

    override fun initData() {
        mAdvise?.let {
            findViewById<TextView>(R.id.text_feedback).text = it.content
            findViewById<TextView>(R.id.text_feedback_time).text = getTimeStr(it.updateTime)
            // Only status 1 gets the handled label and grey colour; any other value, including
            // unknown codes, falls to the unhandled label and highlight colour.
            if (it.status == 1) {
                findViewById<TextView>(R.id.text_feedback_result).text = "已处理"
                findViewById<TextView>(R.id.text_feedback_result).setTextColor(resources.getColor(R.color.c8f8f8f))
            } else {
                findViewById<TextView>(R.id.text_feedback_result).text = "未处理"
                findViewById<TextView>(R.id.text_feedback_result).setTextColor(resources.getColor(R.color.ffb600))
            }
            // TextUtils.isEmpty covers both null and "", so either shows the placeholder text
            // instead of a blank field.
            if (TextUtils.isEmpty(it.contact)) {
                findViewById<TextView>(R.id.text_feedback_contact).text = "无"
            } else {
                findViewById<TextView>(R.id.text_feedback_contact).text = it.contact
            }
            if (TextUtils.isEmpty(it.image)) {
                // INVISIBLE keeps the image's space in the layout, whereas an empty reply below
                // uses GONE so the reply block collapses entirely.
                findViewById<SimpleDraweeView>(R.id.iv_feedback_image).visibility = View.INVISIBLE
            } else {
                findViewById<SimpleDraweeView>(R.id.iv_feedback_image).visibility = View.VISIBLE
                findViewById<SimpleDraweeView>(R.id.iv_feedback_image).setImageURI(it.image)
            }
            if (TextUtils.isEmpty(it.reply)) {
                findViewById<RoundAngleFrameLayout>(R.id.layout_feedback_reply).visibility = View.GONE
            } else {
                findViewById<RoundAngleFrameLayout>(R.id.layout_feedback_reply).visibility = View.VISIBLE
                findViewById<TextView>(R.id.text_feedback_reply).text = it.reply
            }
        }
    }

    /**
     * Uses a date-only pattern, so any time-of-day part of the timestamp is dropped from the
     * display.
     */
    private fun getTimeStr(time: Long): String {
        return TimeUtils.format(time, "yyyy-MM-dd")
    }
}
