/*
 * Holds the speed style as LiveData derived from navigation enter and exit events: ENTER maps to
 * I_HIGH_SPEED and any other event maps to COMMON. bindNaviState adds the NaviEventStore state
 * LiveData as a source of the style data. Readers get either the LiveData or a snapshot that
 * defaults to COMMON before any event arrives.
 */
package com.baidu.navisdk.pronavi.ui.bucket.item.concrete.speed

import androidx.lifecycle.LiveData
import com.baidu.navisdk.framework.lifecycle.LifecycleLiveData
import com.baidu.navisdk.pronavi.base.BaseViewModel
import com.baidu.navisdk.pronavi.data.model.NaviEventStore
import com.baidu.navisdk.pronavi.ui.base.UiContext

class SpeedStyleModel : BaseViewModel() {
    enum class SpeedStyle {
        COMMON,

        I_HIGH_SPEED
    }

    private val styleData: LifecycleLiveData<SpeedStyle> by lazy {
        LifecycleLiveData()
    }

    private fun onNaviStateChanged(event: NaviEventStore.EnterExitEvent) {
        val style = if (event == NaviEventStore.EnterExitEvent.ENTER) SpeedStyle.I_HIGH_SPEED else SpeedStyle.COMMON
        // The value is set only on a first value or a real change, so observers such as the speed
        // item do not re-attach the view on repeated events.
        if (getMutableStyleData().value == null || getMutableStyleData().value != style) {
            getMutableStyleData().setValue(style)
        }
    }

    /**
     * If the context is null or holds no NaviEventStore, no source is added and the style stays
     * unset, so getSpeedStyle reports COMMON.
     */
    override fun bindNaviState() {
        super.bindNaviState()
        (getContext() as UiContext?)?.let { context ->
            context.getModel(NaviEventStore::class.java)?.let { store ->
                getMutableStyleData().addSource(store.stateLive) { event ->
                    onNaviStateChanged(event)
                }
            }
        }
    }

    fun getSpeedStyle(): SpeedStyle {
        return getMutableStyleData().value ?: SpeedStyle.COMMON
    }

    fun getStyleLiveData():LiveData<SpeedStyle>  {
        return getMutableStyleData()
    }

    private fun getMutableStyleData(): LifecycleLiveData<SpeedStyle>{
        return this.styleData
    }

}
