/*
 * Builds the view for a TextMessageBean. It inflates a shared text-message layout, colors its
 * single text view and applies the bean's line limit. It then either passes the title to a
 * scrolling helper or sets it as static text.
 */
package com.baidu.navisdk.module.routeresultbase.view.support.module.msg.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.module.routeresultbase.view.support.module.msg.bean.TextMessageBean
import com.baidu.navisdk.ui.util.ViewUtils
import com.baidu.navisdk.ui.widget.utils.ScrollTextViewUtils

class TextMessageView : BaseMessageView<TextMessageBean>() {

    override fun createView(context: Context, bean: TextMessageBean): View {
        val inflate = ViewUtils.inflate(context, R.layout.bnav_layout_common_text_message)!!
        val messageBn = inflate.findViewById<TextView>(R.id.bnav_common_message_tv)
        val scrollTextViewUtils = ScrollTextViewUtils(130, messageBn)
        messageBn.setTextColor(ViewUtils.getColor(R.color.nsdk_j_opeate_view_main_title))
        // The limit is applied only when it differs from two, so in the default case the layout's
        // own setting stays in effect.
        if (bean.maxLines != 2) {
            messageBn.maxLines = bean.maxLines
        }
        // When scroll is set, the helper bound to the text view receives the title instead of the
        // title being assigned directly.
        if (bean.scroll) {
            scrollTextViewUtils.start(bean.title)
        } else {
            messageBn.text = bean.title
        }
        return inflate
    }
}
