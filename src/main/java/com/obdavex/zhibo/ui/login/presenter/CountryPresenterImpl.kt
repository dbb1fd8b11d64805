/*
 * Loads the country list for the picker screen. The list is read synchronously once and cached,
 * then handed to CountryUtil.populateAsync, which reports failure through showErrMsg with an empty
 * message or delivers the result through showData with type 0.
 */
package com.obdavex.zhibo.ui.login.presenter

import android.content.Context
import com.common.bean.CountryCodeInfoBean
import com.common.search.utils.CountryUtil
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

class CountryPresenterImpl(
    mView: CountryContract.View,
    mContext: Context,
    lifeObserver: Observable<ActivityEvent>
) :
    CountryContract.Presenter(mView, mContext, lifeObserver) {

    /**
     * Cached after the first successful read, so later getCountryList calls skip the synchronous
     * load.
     */
    private var mCountryBeans: List<CountryCodeInfoBean>? = null

    override fun autoLoadInInit() {

    }

    override fun getCountryList() {
        if (mCountryBeans == null) {
            mCountryBeans = CountryUtil.countryListSync
        }

        if (mCountryBeans != null) {
            CountryUtil.populateAsync(
                mCountryBeans!!,
                null,
                false,
                { mView.showErrMsg("") },
                { mView.showData(it, 0) })
        } else {
            // When no list could be read, the view gets an empty error message instead of data.
            mView.showErrMsg("")
        }
    }
}
