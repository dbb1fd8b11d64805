/*
 * Lets the user pick a dialing code from an indexed, sticky-headed country list and returns it to
 * the caller as a "countryCode" extra prefixed with "+". initData creates the presenter, which
 * loads the countries and calls showData; that fills both the adapter and mListData, which clicks
 * and the sticky header index by position. Tapping a row, finishing a search in
 * SearchCountryCodeActivity, or pressing back each set result code 0 on the activity's own intent
 * and finish.
 */
package com.obdavex.zhibo.ui.login

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.Constants
import com.common.bean.CountryCodeInfoBean
import com.common.search.SearchCountryCodeActivity
import com.obdavex.zhibo.R
import com.obdavex.zhibo.ui.login.adapter.CountryAdapter
import com.obdavex.zhibo.ui.login.presenter.CountryContract
import com.obdavex.zhibo.ui.login.presenter.CountryPresenterImpl
import com.tools.BaseActivity
import com.ui.widget.recyclerview.sticky.StickyItemDecoration
import kotlinx.android.synthetic.main.activity_select_country.*

@Route(path = "/app/login/select_country")
class SelectCountryActivity : BaseActivity(), CountryContract.View {
    private var mPresenter: CountryContract.Presenter? = null
    // Must hold the same list the adapter shows, because click positions and sticky-header
    // positions index into it.
    private var mListData = mutableListOf<CountryCodeInfoBean>()
    private val mAdapter by lazy {
        CountryAdapter()
    }

    override var mLayoutId: Int = R.layout.activity_select_country

    // Back never closes without a result; it always returns the "+86" default through setDefault.
    override fun onBackPressed() {
        setDefault()
    }

    override fun initView() {
        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back){
            onBackPressed()
        }

        recyclerview.initIndexFastScrollRecyclerView(LinearLayoutManager(this), mAdapter, false)
        // The sticky decoration keys on TYPE_HEAD rows, so only letter headers pin to
        // sticky_head_container.
        recyclerview.indexFastScrollController()
            .setIndexBarColor(resources.getColor(R.color.white))
            .setIndexBarTextColor(resources.getColor(R.color.c9b9b9b))
            .setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
            .setIndexbarMargin(0F)
            .setIndexTextSize(11)
            .addItemDecoration(StickyItemDecoration(sticky_head_container, CountryCodeInfoBean.TYPE_HEAD))
        mAdapter.setOnItemClickListener { _, view, position ->
            intent.putExtra("countryCode", "+" + mListData[position].countryCode)
            setResult(0, intent)
            finish()
        }
        text_view_search_icon.setOnClickListener {
            startActivityForResult(Intent(this@SelectCountryActivity, SearchCountryCodeActivity::class.java), Constants.RequestCode.REQ_COUNTRY_CODE)
        }

        // Receives an adapter position; only header rows change the pinned letter, so country rows
        // leave the current one in place.
        sticky_head_container.setDataCallback {
            if (mListData[it].itemType == CountryCodeInfoBean.TYPE_HEAD) {
                text_view_head_name.text = mListData[it].letterByLanguage
            }
        }
    }

    override fun showEmpty() {
    }

    override fun showErrMsg(errMsg: String?) {
    }


    override fun showData(data: Any?, type: Int) {
        mAdapter.setNewData(data as MutableList<CountryCodeInfoBean>)
        mListData = data;
        // Expects a non-empty list; the pinned header starts with the first item's letter before
        // any scrolling.
        text_view_head_name.text = mListData[0].letterByLanguage
    }

    override fun initData() {
        mPresenter = CountryPresenterImpl(this, this, lifecycle())
        mPresenter?.getCountryList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful search result with REQ_COUNTRY_CODE is forwarded; other results leave
        // this screen open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.RequestCode.REQ_COUNTRY_CODE) {
                intent.putExtra("countryCode", "+" + data?.getStringExtra("countryCode"))
                setResult(0, intent)

                finish()
            }
        }
    }

    private fun setDefault() {
        intent.putExtra("countryCode", "+86")
        setResult(0, intent)
        finish()
    }

}
