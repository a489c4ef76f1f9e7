/*
 * Builds a message view from a TextMessageBean by inflating a layout with title and subtitle text
 * views and filling both from the bean. The found views are stored in fields, so each createView
 * call replaces the references from the previous call.
 */
package com.baidu.navisdk.module.routeresultbase.view.support.module.msg.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.module.routeresultbase.view.support.module.msg.bean.TextMessageBean
import com.baidu.navisdk.ui.util.ViewUtils

class TitleMessageView : BaseMessageView<TextMessageBean>() {
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    override fun createView(context: Context, bean: TextMessageBean): View {
        val contentView = ViewUtils.inflate(context, R.layout.bnav_layout_xd_recommend_message)!!
        titleView = contentView.findViewById(R.id.title)
        subTitleView = contentView.findViewById(R.id.subTitle)
        // The non-null assertions throw if the inflated layout lacks either id.
        titleView!!.text = bean.title
        subTitleView!!.text = bean.subTitle
        return contentView
    }
}
