/*
 * Connects the map's dynamic overlay to a template card listener. Construction fetches the overlay
 * from BNMapController and registers one click listener, which turns each overlay click into a
 * "map_mg_event" payload for cardListener. removeAllMapData runs on a worker thread: it takes and
 * empties businessIds under a lock, then clears, unfocuses and hides each id on the overlay,
 * cancels any active zoom and clears the bubble card.
 */
package com.baidu.navisdk.module.talos

import com.baidu.navisdk.comapi.mapcontrol.BNDynamicOverlay
import com.baidu.navisdk.comapi.mapcontrol.BNMapController
import com.baidu.navisdk.module.routeresultbase.view.template.TemplateCardListener
import com.baidu.navisdk.module.routeresultbase.view.template.bubble.BubbleCard
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.worker.lite.LiteWorkerCenter
import com.baidu.navisdk.util.worker.lite.LiteWorkerTask
import com.baidu.nplatform.comapi.MapItem

class DynamicCardManager {
    private var cardListener: TemplateCardListener? = null
    private var overlay: BNDynamicOverlay? = null
    private val businessIds = ArrayList<Int>()
    private var zooming = false
    private var zoomId = 0
    /**
     * Held in a field so the same instance can be removed and re-added by unregisterClickListener
     * and registerClickListener.
     */
    private val clickListener: BNDynamicOverlay.OnClickListener =
        BNDynamicOverlay.OnClickListener { businessId, id, sid, item ->
            dispatchMapEvent(businessId, id, sid, item)
        }
    private var bubbleCard: BubbleCard? = null

    init {
        bubbleCard = BubbleCard()
        BNMapController.getInstance()
        overlay = BNMapController.getDynamicOverlay()
        // Registration already happens here, so registerClickListener is only needed after
        // unregisterClickListener has removed it.
        BNMapController.getDynamicOverlay().addClickedListener(clickListener)
    }

    fun setCardListener(listener: TemplateCardListener?) {
        cardListener = listener
    }

    fun unregisterClickListener() {
        overlay?.removeClickedListener(clickListener)
    }

    fun registerClickListener() {
        overlay?.addClickedListener(clickListener)
    }


    fun removeAllMapData() {
        LiteWorkerCenter.post(object : LiteWorkerTask("DynamicCard111:ramd") {
            override fun run() {
                if (LogModule.ROUTE_RESULT.isOpen()) {
                    LogModule.ROUTE_RESULT.log("BNWorkerCenter", "removeAllMapData --> curShowBusinessIdList = " + businessIds)
                }
                try {
                    // Copying and clearing inside the lock lets the slow overlay calls run outside
                    // it. For example, with [3, 7] the copy holds both ids, the shared list ends
                    // empty, and the loop handles 3 and then 7.
                    val instances = synchronized(businessIds) {
                        ArrayList(businessIds).also {
                            businessIds.clear()
                        }
                    }
                    for (id in instances) {
                        if (id == null) continue
                        overlay!!.clear(id)
                        overlay!!.cancelFocusAll(id)
                        overlay!!.hideAll(id)
                    }
                    // A zoom is cancelled only when one is flagged as active with a nonzero id.
                    // Both fields are reset, so a repeat call skips this step.
                    if (zooming && 0 != zoomId) {
                        overlay!!.cancelZoom(zoomId)
                        zooming = false
                        zoomId = 0
                    }
                    bubbleCard!!.clear()
                } catch (e: Exception) {
                }
            }
        }, 20001)
    }

    /**
     * Does nothing when no card listener is set. The MapItem is not put into the payload; only id,
     * sid and businessId are.
     */
    private fun dispatchMapEvent(businessId: Int, id: Int, sid: String?, item: MapItem?) {
        if (cardListener != null) {
            val data = HashMap<String, Any?>()
            data["id"] = id
            data["sid"] = sid
            data["businessId"] = businessId
            cardListener!!.dispatchEvent(businessId, "map_mg_event", data)
        }
    }

    /**
     * Same effect as removeAllMapData; the clearing happens later on the worker.
     */
    fun clear2() {
        removeAllMapData()
    }

    companion object

}
