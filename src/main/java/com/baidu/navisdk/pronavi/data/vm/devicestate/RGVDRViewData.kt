package com.baidu.navisdk.pronavi.data.vm.devicestate

import com.baidu.navisdk.embed.R

/**
 * VDR View数据
 * @param isShow    是否展示
 * @param vdrContent  VDR状态描述文案
 * @param vdrState  VDR状态
 */
data class RGVDRViewData(
    var isShow: Boolean,
    var vdrContent: String,
    var vdrState: Int,
    var vdrIcon: Int = R.drawable.bnav_drawable_rg_vdr_signal,
    var vdrUrl: String? = null
)
