// Stand-in for TinyPinyin (com.github.promeg.pinyinhelper, not served by the registries here): hands each character on to pinyin4j.
package com.github.promeg.pinyinhelper

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

object Pinyin {
    private val FORMAT = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.UPPERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    private fun readings(c: Char): Array<String>? = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT)

    /** Whether [c] is a Chinese character with a reading. */
    @JvmStatic
    fun isChinese(c: Char): Boolean = !readings(c).isNullOrEmpty()

    /** The first reading of [c] in capitals without tone ("中" is "ZHONG"); any other character as itself. */
    @JvmStatic
    fun toPinyin(c: Char): String = readings(c)?.firstOrNull() ?: c.toString()
}
