/*
 * Binds each country code entry to an item_select_country row, putting its name by language in one
 * text view and its code in another.
 */
package com.common.search.adaper

import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.common.R
import com.common.bean.CountryCodeInfoBean

import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

class SearchCountryAdapter :
        AppBaseQuickAdapter<CountryCodeInfoBean, BaseViewHolder>(R.layout.item_select_country) {

    override fun convert(helper: BaseViewHolder, item: CountryCodeInfoBean) {
        helper.getView<TextView>(R.id.text_view_name)?.text = item.nameByLanguage
        // A countryCode of 44 renders as +44.
        helper.getView<TextView>(R.id.text_view_code)?.text = "+${item.countryCode}"
    }
}
