/*
 * A single row type for the country list; itemType, from MultiItemEntity, tells a multi-type
 * adapter which layout each row uses.
 */
package com.common.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A row of the country code list: a letter header ([TYPE_HEAD]) or a country ([TYPE_COUNTRY]).
 * [countryCode] is the calling code without "+"; [nameByLanguage] the name in the user's language
 * and [letterByLanguage] the letter it is filed under.
 */
class CountryCodeInfoBean(
    override val itemType: Int,
    var countryCode: String,
    var nameByLanguage: String?,
    var letterByLanguage: String?
) : MultiItemEntity {
    companion object {
        /**
         * CountryUtil builds header rows with an empty code and the letter in both the name and
         * the letter fields.
         */
        const val TYPE_HEAD = 0
        const val TYPE_COUNTRY = 6595
    }
}
