/*
 * Loads the country list once and passes it to CountryUtil.populateAsync, both for the first load
 * and for keyword searches. Results reach the view through showData, tagged 1 after the first load
 * and 0 after a search. Failures are reported through showErrMsg.
 */
package com.common.search.presenter

import android.content.Context

import com.common.R
import com.common.bean.CountryCodeInfoBean
import com.common.search.utils.CountryUtil
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable

class SearchCountryPresenterImpl(mView: SearchCountryContract.View, mContext: Context, lifeObserver: Observable<ActivityEvent>) :
        SearchCountryContract.Presenter(mView, mContext, lifeObserver) {
    /**
     * Either entry method fills this from the synchronous country list. It stays null if that list
     * is null, so a later call tries the load again.
     */
    private var mCountryBeans: MutableList<CountryCodeInfoBean>? = null

    override fun autoLoadInInit() {
        if (mCountryBeans == null) {
            mCountryBeans = CountryUtil.countryListSync
        }
        if (mCountryBeans != null) {
            // the third argument keeps its default value
            CountryUtil.populateAsync(mCountryBeans,
                    null,
                    onFail = {
                        mView.showErrMsg("")
                    }) { result ->
                mView.showData(result, 1)
            }
        } else {
            mView.showErrMsg("")
        }
    }

    override fun getDataSearchList(keyword: String, dataList: MutableList<CountryCodeInfoBean>) {
        if (mCountryBeans == null)
            mCountryBeans = CountryUtil.countryListSync
        if (mCountryBeans != null) {
            // Unlike the first load, this call passes the keyword and true as the third argument.
            CountryUtil.populateAsync(mCountryBeans,
                    keyword,
                    true,
                    {
                        mView.showErrMsg(mContext!!.getString(R.string.fail_to_load));
                    },
                    { beans ->
                        mView.showData(beans?.toMutableList() as MutableList<CountryCodeInfoBean>, 0)
                    })
        } else {
            mView.showErrMsg(mContext!!.getString(R.string.fail_to_load));
        }
    }

}
