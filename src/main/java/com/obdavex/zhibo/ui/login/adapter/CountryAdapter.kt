/*
 * Renders the country list as two row types, letter headers and country rows, and works as a
 * SectionIndexer for the fast-scroll index bar. getSections walks the current data, builds one
 * section per distinct uppercase first letter and records where each first appears;
 * getPositionForSection reads those positions back, so getSections must run first.
 */
package com.obdavex.zhibo.ui.login.adapter

import android.widget.SectionIndexer
import com.chad.library.adapter.base.BaseViewHolder
import com.common.bean.CountryCodeInfoBean
import com.obdavex.zhibo.R
import framework.telegram.ui.doubleclick.recycler.AppBaseMultiItemQuickAdapter

class CountryAdapter :
    AppBaseMultiItemQuickAdapter<CountryCodeInfoBean, BaseViewHolder>(null), SectionIndexer {

    private var mSectionPositions: ArrayList<Int>? = null

    init {
        // 0: letter header, 6595: country row
        addItemType(CountryCodeInfoBean.TYPE_HEAD, R.layout.item_select_country_head)
        addItemType(CountryCodeInfoBean.TYPE_COUNTRY, R.layout.item_select_country)
    }


    override fun convert(helper: BaseViewHolder, item: CountryCodeInfoBean?) {
        when (helper.itemViewType) {
            CountryCodeInfoBean.TYPE_HEAD -> {
                helper.setText(
                    R.id.text_view_head_name,
                    item?.letterByLanguage
                )
            }

            CountryCodeInfoBean.TYPE_COUNTRY -> {
                helper.setText(R.id.text_view_name, item?.nameByLanguage)
                helper.setText(R.id.text_view_code, "+${item?.countryCode}")
            }
        }
    }


    /**
     * For letters A, A, B the sections are [A, B] and mSectionPositions is [0, 2]; sections keep
     * first-appearance order, not alphabetical order.
     */
    override fun getSections(): Array<String> {
        val sections: MutableList<String> = ArrayList(26)
        mSectionPositions = ArrayList(26)
        for (i in 0 until data?.size!!) {
            val item = data?.get(i)
            // Non-bean items are cast to String and used whole as their section name.
            val section = if (item is CountryCodeInfoBean) {
                item.letterByLanguage!![0].toString().toUpperCase()
            } else {
                item as String
            }
            if (!sections.contains(section)) {
                sections.add(section)
                mSectionPositions!!.add(i)
            }
        }
        return sections.toTypedArray()
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        // Before getSections has run, every section maps to position 0.
        return mSectionPositions?.get(sectionIndex) ?: 0
    }

    override fun getSectionForPosition(position: Int): Int {
        // Always 0, so position-to-section lookups all land on the first section.
        return 0
    }

}
