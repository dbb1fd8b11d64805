/*
 * Looks only at the first character of the given text, and either maps it to an upper-case pinyin
 * initial or checks whether it is Chinese. Empty text makes first() throw NoSuchElementException.
 */
package com.tools.pinyin

import com.github.promeg.pinyinhelper.Pinyin
import java.util.Locale

class FastPinyin {
  companion object {
    /**
     * 把首个汉字转换成拼音首字母
     */
    fun toPinyin(c: CharSequence): String {
      // For example, 中 gives ZHONG and so Z. A result whose first character is not a letter, such
      // as a digit, becomes #, and the inner return exits toPinyin itself.
      return Pinyin.toPinyin(c.first()).uppercase(Locale.getDefault()).let { //如果不是字母则给出#号
        return if (it.first().isLetter()) it.first().toString() else "#"
      }
    }

    /**
     * 是不是中文
     */
    fun isChinese(c: CharSequence): Boolean {
      return Pinyin.isChinese(c.first())
    }

    /**
     * 把汉字转换成拼音字母，如果不是字母则给出#号
     */
    fun toPinyinChar(c: CharSequence): Char {
      return Pinyin.toPinyin(c.first()).uppercase(Locale.getDefault()).let { //如果不是字母则给出#号
        return if (it.first().isLetter()) it.first() else '#'
      }
    }
  }
}
