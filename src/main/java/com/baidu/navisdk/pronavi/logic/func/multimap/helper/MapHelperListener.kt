/*
 * Declares the map lifecycle callbacks, each with an empty default body, so an implementer such as
 * HdMapHelper overrides only what it handles and can always call super.
 */
package com.baidu.navisdk.pronavi.logic.func.multimap.helper

import android.os.Bundle
import android.view.ViewGroup
import com.baidu.navisdk.pronavi.logic.func.multimap.enums.MapState
import com.baidu.navisdk.pronavi.logic.func.multimap.params.MapContainerParams
import com.baidu.navisdk.pronavi.logic.func.multimap.params.MapParams

interface MapHelperListener {
    fun onBeforeShow(params: MapParams) {}

    fun onShow(params: MapParams) {}

    fun onHide(params: MapParams) {}

    fun onDismiss(params: MapParams) {}

    fun onMapState(orientation: Int, mapState: MapState, containerParams: MapContainerParams?) {}

    fun onMapStateUpdate(orientation: Int, mapState: MapState, containerParams: MapContainerParams?, bundle: Bundle?) {}

    fun setHdMapHidden(hidden: Boolean) {}

    /**
     * HdMapHelper's phase callbacks do nothing until this has created its map, so it must come
     * before them.
     */
    fun createAndAddHdMap(orientation: Int, mapViewContainer: ViewGroup, container: MapContainerParams) {}

    fun removeHdMap(orientation: Int) {}

    fun destroyHdMap() {}

    fun onFinish(params: MapParams) {}

    fun onDisplay(params: MapParams) {}

    fun release() {}

}
