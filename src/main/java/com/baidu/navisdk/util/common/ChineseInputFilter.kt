/*
 * Removes from typed text each character outside the common CJK range U+4E00–U+9FA5, plus a fixed
 * list of characters inside that range. It does this through an InputFilter whose lambda passes
 * everything to the private filter. Each rejected character is first overwritten with "a", and
 * then every "a" is deleted in one pass.
 */
package com.baidu.navisdk.util.common

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import java.util.regex.Pattern

object ChineseInputFilter{

    fun getInputFilter(): InputFilter{
        return InputFilter{
            source, start, end, dest, dstart, dend ->
            filter(source, start, end, dest, dstart, dend)
        }
    }

    private fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence{
        if (TextUtils.isEmpty(source)){
            return ""
        }
        var tempSource = source
        var i = start
        // Swapping one character for one character keeps tempSource the same length as source, so
        // index i stays valid for both. For example, "ab中" becomes "aa中" and then "中".
        while (i < end){
            if (isNonChineseChar(source[i])){
                tempSource = tempSource.replaceRange(i, i + 1, "a")
            }else if("[\u72ad\u51f5\u5ddb\u5196\u6c35\u5ef4\u7e9f\u8ba0\u793b\u4ebb\u9485\u5b80\u4ea0\u5fc4\u8fb6\u5f0b\u9963\u5202\u961d\u51ab\u5369\u7592\u8279\u758b\u8c78\u5182\u5338\u624c\u4e2c\u5c6e\u8864\u52f9\u5f73\u5f61]".contains(source[i])){
                tempSource = tempSource.replaceRange(i, i + 1, "a")
            }
            i++
        }
        // 过滤 "a" 字符
        return "a".toRegex().replace(tempSource, "")
    }

    private fun isNonChineseChar(char: Char): Boolean {
        // 非中文字符范围：除了常用中文字符外的所有字符
        val pattern = Pattern.compile("[^\u4E00-\u9FA5]")
        val matcher = pattern.matcher(char.toString())
        return matcher.find()
    }
}
