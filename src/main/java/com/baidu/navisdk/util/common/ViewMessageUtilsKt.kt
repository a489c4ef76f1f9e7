/*
 * Two helpers. The first detaches a view from a ViewGroup parent and ignores a null view or any
 * other parent. The second gives a one-line Message summary such as " what=3 arg1=0 arg2=1 }",
 * adding obj only when it is non-null.
 */
package com.baidu.navisdk.util.common

import android.os.Message
import android.view.View
import android.view.ViewGroup

fun View?.removeFromParent() {
    val parent = this?.parent
    if (parent == null || parent !is ViewGroup) {
        return
    }
    parent.removeView(this)
}

fun Message.describeMessage(): String {
    val sb = StringBuilder()
    sb.append(" what=")
    sb.append(what)
    sb.append(" arg1=")
    sb.append(arg1)
    sb.append(" arg2=")
    sb.append(arg2)
    if (obj != null) {
        sb.append(" obj=")
        sb.append(obj)
    }
    sb.append(" }")
    return sb.toString()
}
