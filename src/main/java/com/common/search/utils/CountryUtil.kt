/*
 * Reads the country list from a raw resource and turns it into list rows. countryListSync parses
 * each line into a country bean named in the user's language. populateAsync then sorts, filters or
 * groups those beans on a computation thread and delivers the result on the main thread.
 */
package com.common.search.utils

import com.common.R
import com.common.bean.CountryCodeInfoBean
import com.tools.BaseApp
import com.tools.pinyin.FastPinyin
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * The countries and their calling codes (res/raw/country_codes: "code,English name,Chinese name"
 * a line), named in the user's language and filed under the first letter (of the pinyin for
 * Chinese names).
 */
object CountryUtil {

    /** The countries in file order; null when the list can't be read. */
    val countryListSync: MutableList<CountryCodeInfoBean>?
        get() = try {
            // Only the language is compared, so every Chinese locale picks the Chinese names and
            // every other language picks the English ones.
            val chinese = Locale.getDefault().language == Locale.CHINESE.language
            BaseApp.application.resources.openRawResource(R.raw.country_codes).bufferedReader().useLines { lines ->
                lines.filter { it.isNotBlank() }.map { line ->
                    val (code, english, chineseName) = line.split(',')
                    val name = if (chinese) chineseName else english
                    CountryCodeInfoBean(CountryCodeInfoBean.TYPE_COUNTRY, code, name, FastPinyin.toPinyin(name))
                }.toMutableList()
            }
        } catch (e: Exception) {
            null
        }

    /**
     * Sorts [beans] by letter ("#" last) and name off the main thread. A search gives the countries
     * whose name or code contains [keyword]; otherwise the whole list with a header row before
     * each letter.
     */
    fun populateAsync(
        beans: List<CountryCodeInfoBean>?,
        keyword: String?,
        isSearch: Boolean = false,
        onFail: () -> Unit,
        onSuccess: (List<CountryCodeInfoBean>?) -> Unit
    ) {
        // A null bean list or keyword counts as empty, and the keyword is trimmed and loses a
        // leading +, so " +86 " searches for 86.
        Observable.fromCallable { populate(beans.orEmpty(), keyword.orEmpty().trim().removePrefix("+"), isSearch) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSuccess(it) }, { onFail() })
    }

    private fun populate(beans: List<CountryCodeInfoBean>, keyword: String, isSearch: Boolean): List<CountryCodeInfoBean> {
        val sorted = beans.filter { it.itemType == CountryCodeInfoBean.TYPE_COUNTRY }
            .sortedWith(compareBy({ it.letterByLanguage == "#" }, { it.letterByLanguage }, { it.nameByLanguage }))
        if (isSearch) {
            return sorted.filter {
                it.nameByLanguage.orEmpty().contains(keyword, ignoreCase = true) || it.countryCode.contains(keyword)
            }.toMutableList()
        }
        val result = ArrayList<CountryCodeInfoBean>()
        for (bean in sorted) {
            // A header goes in whenever the letter differs from the last row's letter, and a
            // header carries its letter, so the next country under it adds none. For example,
            // letters A, A, B give: head A, A, A, head B, B.
            if (result.lastOrNull()?.letterByLanguage != bean.letterByLanguage) {
                result.add(CountryCodeInfoBean(CountryCodeInfoBean.TYPE_HEAD, "", bean.letterByLanguage, bean.letterByLanguage))
            }
            result.add(bean)
        }
        return result
    }
}
