/*
 * Immutable bottom status prompt: a show type code, the text to show and an optional loading
 * callback, all set in the constructor.
 */
package com.baidu.navisdk.pronavi.data

import com.baidu.navisdk.module.pronavi.LoadingCallback

/**
 * 底部状态提示模型
 */
class RGBottomStatusData(
    val showType: Int,
    val showText: String,
    val loadingCallback: LoadingCallback?
) {

    override fun toString(): String {
        return "RGBottomStatusData(showType=$showType, showText='$showText', loadingCallback=$loadingCallback)"
    }
}
