/*
 * Lets the user search country codes and returns the chosen code to the screen that launched it.
 * The presenter answers through showData: type 1 stores the full list, and any other type replaces
 * and shows the search results. Typing records the keyword and asks the presenter to filter the
 * full list, while clearing the text empties the shown list. Tapping a result puts its countryCode
 * into the intent and finishes with RESULT_OK.
 */
package com.common.search

import android.app.Activity
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.R
import com.common.bean.CountryCodeInfoBean
import com.common.search.adaper.SearchCountryAdapter
import com.common.search.presenter.SearchCountryContract
import com.common.search.presenter.SearchCountryPresenterImpl
import com.tools.BaseActivity
import com.ui.widget.recyclerview.AppRecyclerView
import com.ui.widget.toolsbar.CustomSearchBar

@Route(path = "/common/search_country_code")
class SearchCountryCodeActivity(override var mLayoutId: Int = R.layout.activity_search) :
    BaseActivity(), SearchCountryContract.View {

    private var mPresenter: SearchCountryContract.Presenter? = null

    private var mKeyword = ""

    private var mDefaultDataList: MutableList<CountryCodeInfoBean> = mutableListOf()

    private var mSearchResultDataList: MutableList<CountryCodeInfoBean> = mutableListOf()


    override fun initView() {

        // The first lambda handles the back action, and the second receives the current search
        // text.
        findViewById<CustomSearchBar>(R.id.custom_search_bar).setSearBarListen({
            finish()
        }) {
            mKeyword = it
            if (TextUtils.isEmpty(it)) {
                // An empty keyword shows nothing instead of all countries, and
                // mSearchResultDataList keeps its previous contents.
                mAdapter.setNewData(arrayListOf())
            } else
                mPresenter?.getDataSearchList(it, mDefaultDataList)
        }
        findViewById<AppRecyclerView>(R.id.common_recycler).initSingleTypeRecycleView(
            LinearLayoutManager(this),
            mAdapter,
            false
        )
        // position indexes mSearchResultDataList, which matches what the adapter shows because
        // showData passes that same list to setNewData.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            intent.putExtra("countryCode", mSearchResultDataList[position].countryCode)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initData() {
        // Until this runs, mPresenter is null and the safe call in the search listener skips the
        // search.
        mPresenter = SearchCountryPresenterImpl(this, this, lifecycle())
    }

    override fun showData(data: Any?, type: Int) {
        if (type == 1) {
            // The full list is kept only as the search source and is never shown directly.
            mDefaultDataList = data as MutableList<CountryCodeInfoBean>
        } else {
            mSearchResultDataList = data as MutableList<CountryCodeInfoBean>
            mAdapter.setNewData(mSearchResultDataList)
        }

    }

    override fun showErrMsg(str: String?) {

    }

    override fun showEmpty() {
    }

    private val mAdapter by lazy { SearchCountryAdapter() }

}
