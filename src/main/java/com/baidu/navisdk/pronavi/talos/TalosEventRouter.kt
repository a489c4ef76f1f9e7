/*
 * Holds event listeners keyed by field name and forwards unified lifecycle calls only to the
 * entries under "idss" and "map". Builder.build() fills the table. The dispatch methods then look
 * entries up by key and cast them to their concrete types.
 */
package com.baidu.navisdk.pronavi.talos

import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.talos.playground.container.BMTalosRootContainer

class TalosEventRouter(
    name: String,
    context: UiContext
) :
    BMTalosRootContainer.OnEventListener {
    /**
     * putListener overwrites, so each key keeps only its last registered listener.
     */
    private val listeners: HashMap<String, BMTalosRootContainer.OnEventListener> = HashMap()

    //统一的lifecycle管理
    fun dispatchInit() {
        // After build() this entry is a MapNaviListener, so the cast succeeds. Any other type here
        // would throw ClassCastException.
        val ml = listeners["map"]
        if (ml != null) (ml as MapNaviListener).start()
    }

    fun dispatchShow() {
        // "yuanfang" holds this same instance but is not looked up, so start() runs once per show.
        val il = listeners["idss"]
        if (il != null) (il as IdssListener).start()
        val ml = listeners["map"]
        if (ml != null) (ml as MapNaviListener).show()
    }

    fun dispatchHide() {
        val il = listeners["idss"]
        if (il != null) (il as IdssListener).stop()
        val ml = listeners["map"]
        if (ml != null) (ml as MapNaviListener).hide()
    }

    private fun putListener(fieldName: String, listener: BMTalosRootContainer.OnEventListener) {
        this.listeners[fieldName] = listener
    }

    class Builder {
        private var callback: TalosCallback? = null
        /**
         * build() throws UninitializedPropertyAccessException unless setUiContext and setName ran
         * first; only callback may be left unset.
         */
        private lateinit var uiContext: UiContext
        private lateinit var interfaceName: String

        fun setCallback(callback: TalosCallback): Builder {
            this.callback = callback
            return this
        }

        fun setUiContext(context: UiContext): Builder {
            this.uiContext = context
            return this
        }

        fun setName(name: String): Builder {
            this.interfaceName = name
            return this
        }

        fun build(): TalosEventRouter {
            val er = TalosEventRouter(interfaceName, uiContext)
            er.putListener("com", ComListener(uiContext))
            er.putListener("rgcs", RgcsListener(uiContext))
            er.putListener("ugc", UgcListener(uiContext))
            val idss = IdssListener(uiContext, callback)
            er.putListener("idss", idss)
            // This is the same object as "idss", so both field names share one
            // RouteSelectorController.
            er.putListener("yuanfang", idss)
            // Replaced at the end of build(), so "map" ends up holding the MapNaviListener that
            // the dispatch casts require.
            er.putListener("map", MapListener(uiContext))
            er.putListener("rgsa", RgsaListener(uiContext))
            er.putListener("rgps", RgpsListener(uiContext))
            //覆盖上面注册的map处理器
            er.putListener("map", MapNaviListener(uiContext, callback))
            return er
        }
    }
}
