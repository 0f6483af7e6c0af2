// Stand-in for the pinyin helper library (not served here): hands each Chinese character on to pinyin4j.
package com.github.promeg.pinyinhelper

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

object Pinyin {
    private val format = HanyuPinyinOutputFormat().apply { toneType = HanyuPinyinToneType.WITHOUT_TONE }

    // Each Chinese character becomes its pinyin without tone, any other character stays; joined by separator.
    fun toPinyin(str: String, separator: String) =
        str.map { PinyinHelper.toHanyuPinyinStringArray(it, format)?.firstOrNull() ?: it.toString() }.joinToString(separator)
}
