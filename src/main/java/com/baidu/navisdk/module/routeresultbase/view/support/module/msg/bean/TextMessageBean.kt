/*
 * Carries a plain-text message's title, optional subtitle and scroll flag, with a line limit of
 * two that only the class itself can change.
 */
package com.baidu.navisdk.module.routeresultbase.view.support.module.msg.bean

import android.text.TextUtils

/**
 * 显示纯文本的消息
 */
class TextMessageBean(type: Int, tag: String, val title: String, val subTitle: String = "", val scroll:Boolean = false) :
    MessageBean(type, tag) {
    var maxLines = 2
        private set
    private val action = TextUtils.TruncateAt.START
}
