/*
 * Shows a list of parking recommendation boards in a bucket slot, driven by the panel-show
 * LiveData and parking data of ParkingTipViewModel. When the panel is shown, the observer fills
 * ParkingTipView with the tip list, records a display statistic once, sends a show request, and
 * speaks the broadcast text at most once. Board and element clicks go through handleAction, which
 * dispatches on the action style: it opens a URL page, opens a scheme, or runs route-guide FSM
 * events that enter the dynamic layer. getVisibility also hides the item during the J panel,
 * during yawing, or before a route has been calculated successfully.
 */
package com.baidu.navisdk.pronavi.ui.bucket.item.concrete.parktip

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.baidu.navisdk.comapi.tts.TTSPlayerControl
import com.baidu.navisdk.comapi.tts.TtsParams
import com.baidu.navisdk.framework.FrameworkUtils
import com.baidu.navisdk.model.datastruct.destrec.BoardElement
import com.baidu.navisdk.model.datastruct.destrec.DestAction
import com.baidu.navisdk.model.datastruct.destrec.DestRecord
import com.baidu.navisdk.pronavi.data.ParkingTipShowData
import com.baidu.navisdk.pronavi.data.model.ParkViewModel
import com.baidu.navisdk.pronavi.data.vm.ParkingTipViewModel
import com.baidu.navisdk.pronavi.icar.ui.fragment.RGICarFragmentAdapterComponent
import com.baidu.navisdk.pronavi.jmode.panel.AsrPanelViewModel
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem
import com.baidu.navisdk.pronavi.ui.bucket.item.BaseBucketItem
import com.baidu.navisdk.pronavi.ui.park.top.ParkingBoardView
import com.baidu.navisdk.pronavi.ui.park.top.ParkingTipView
import com.baidu.navisdk.pronavi.util.NaviDimensUtils
import com.baidu.navisdk.ui.routeguide.RouteGuideManager
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM
import com.baidu.navisdk.ui.routeguide.model.RouteGuideModel
import com.baidu.navisdk.ui.routeguide.model.RouteGuideStatus
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.statistic.userop.UserOpRecorder

class ParkTipListItem(
    uiContext: UiContext,
    data: BucketItem,
    owner: LifecycleOwner
) : BaseBucketItem(uiContext, data, owner) {

    companion object {
        private const val TAG = "RGNEChargePanelItem"
    }

    /**
     * Changes only in the observer, so the item stays hidden until the first emission.
     */
    private var visibleFlag = false
    private var topPanel: ParkingTipView? = null
    /**
     * Makes the statistic recorded in updateParkList happen once per item instance.
     */
    private var reportSent = false
    /**
     * Is set as soon as non-null panel data arrives, even when its broadcast text is empty, so
     * later shows stay silent.
     */
    private var ttsPlayed = false

    private var parkViewModel: ParkingTipViewModel? = null
    /**
     * Supplies the recommended park list that openParkDetail searches by uid.
     */
    private var parkRecViewModel: ParkViewModel? = null

    private val observer = Observer<Boolean> { new ->
        visibleFlag = new == true
        refreshVisible()
        if (visibleFlag) {
            updateParkList()
            reportShow()
            // If the parking data is still null, nothing is played and ttsPlayed stays false, so a
            // later show can retry.
            playTts(parkViewModel?.getParkingDataLive()?.value)
        }
    }

    init {
        parkViewModel = uiContext.getViewModel(ParkingTipViewModel::class.java)
        parkRecViewModel = uiContext.getDataModel(ParkViewModel::class.java)

    }


    override fun startObserving() {
        val lifecycleOwner = owner ?: return
        parkViewModel?.getPanelShowLive()?.observe(lifecycleOwner, observer)
    }

    override fun stopObserving() {
        parkViewModel?.getPanelShowLive()?.removeObserver(observer)
    }

    override fun onCreateView(
        parentView: ViewGroup,
        index: Int,
        context: Context,
        isShow: Boolean
    ): View {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.e(TAG, "onCreateView: $index, $isShow")
        }
        // Both click paths pass the record's uid, which only the "change_dest" action uses.
        if (topPanel == null) {
            topPanel = ParkingTipView("parking").also {
                it.setListener(object : ParkingBoardView.ParkingTipListener {
                    override fun onBoardClick(record: DestRecord?) {
                        handleAction(record?.getAction(), record?.getUid())
                    }

                    override fun onElementClick(element: BoardElement?, record: DestRecord?) {
                        handleAction(element?.action, record?.getUid())
                    }

                })
            }
        }
        return (topPanel!!.createView(uiContext)).also {
            it.layoutParams = createLayoutParams()
        }
    }

    /**
     * Refreshes the boards on every transition to VISIBLE, but plays no TTS, unlike the observer.
     */
    override fun onVisibleChange(visible: Int) {
        super.onVisibleChange(visible)
        if (visible == View.VISIBLE) {
            updateParkList()
            reportShow()
        }
    }

    /**
     * The checks run in order: J panel, then yawing, then a successful route calculation. For
     * example, with the flag true while yawing, the result is GONE.
     */
    override fun getVisibility(visibility: Int): Int {
        uiContext.getViewModel(AsrPanelViewModel::class.java)?.let {
            if (it.getJPanelShowing()?.value == true) {
                if (LogModule.PRO_NAV.isEnabled()) {
                    LogModule.PRO_NAV.e(getLogTag(), "getVisibility: isShowJPanelView")
                }
                return View.GONE
            }
        }

        if (RouteGuideModel.getInstance().isYawing()) {
            if (LogModule.PRO_NAV.isEnabled()) {
                LogModule.PRO_NAV.e(getLogTag(), "visibility: isYawing")
            }
            return View.GONE
        }

        if (!RouteGuideManager.getInstance().hasCalcRouteOk()) {
            if (LogModule.PRO_NAV.isEnabled()) {
                LogModule.PRO_NAV.e(getLogTag(), "visibility: not hasCalcRouteOk")
            }
            return View.GONE
        }

        return if (visibleFlag) View.VISIBLE else View.GONE
    }

    private fun openDynamicMap() {
        // Does nothing when there is no parking data; the destination uid may still be null inside
        // the bundle.
        parkViewModel?.getParkingDataLive()?.value?.let {
            val bundle = Bundle()
            bundle.putString("uid", it.destParkingInfoData?.getUid())
            bundle.putInt("key_type_show_views", 9)
            // Sends view type 9 with the destination parking uid.
            RouteGuideFSM.getInstance().run("进入动态图层状态", bundle)
        }
    }

    private fun updateParkList() {
        // Null data shows an empty list, which clears any boards shown earlier.
        topPanel?.showBoards(parkViewModel?.getParkingDataLive()?.value?.tipList ?: emptyList())
        if (!reportSent) {
            reportSent = true
            UserOpRecorder.getInstance().record("38.0.22.1629", uiContext?.getPageName() ?: "", getFirstDestId(), "0")
        }
    }

    /***
     * 打开动图层
     */
    private fun openParkDetail(id: String?) {
        if (id.isNullOrEmpty()) {
            return
        }
        // Does nothing if the list is null or no entry has a matching uid.
        val list = parkRecViewModel?.parkRecLiveData?.value?.getDestRecInfo()?.getParkList()
        list?.forEach {
            if (it.getUid() == id) {
                val bundle = Bundle()
                bundle.putInt("key_type_show_views", 10)
                bundle.putBoolean("key_type_need_auto_exit", true)
                bundle.putInt("key_auto_exit_time", 10000)
                bundle.putString("dest_rec_park_uid", it.getUid())

                // Closes the enlarged roadmap, then leaves the browse state, and only then enters
                // the dynamic layer.
                if (RouteGuideStatus.getInstance().isEnlargeRoadmapShowing()) {
                    RouteGuideManager.getInstance().hideEnlargeRoadmap()
                    RouteGuideFSM.getInstance().run("收到放大图隐藏消息")
                }
                if ("BrowseMap" == RouteGuideFSM.getInstance().getTopState()) {
                    RouteGuideFSM.getInstance().run("退出游览态")
                }
                RouteGuideFSM.getInstance().run("进入动态图层状态", bundle)
                // Only the first entry with a matching uid is used.
                return
            }
        }

    }

    /**
     * Returns "0" when there is no data or the tip list is empty; otherwise returns the first
     * tip's rec type as text, so a rec type of 3 gives "3".
     */
    private fun getFirstDestId(): String {
        val card = parkViewModel?.getParkingDataLive()?.value
        return if (card == null || card.tipList.isEmpty()) {
            0.toString()
        } else {
            "${card.tipList[0].getRecType()}"
        }
    }

    /**
     * The height of -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the height follows the number of
     * boards.
     */
    private fun createLayoutParams(): ViewGroup.MarginLayoutParams {
        return ViewGroup.MarginLayoutParams(
            uiContext.getSizeProvider().getDimensionPixelSize("parking", NaviDimensUtils.getParkTipWidthRes()),
            -2
        )
    }

    private fun reportShow() {
        uiContext.getComponentCenter().newRequest("RGBucketGroupComponent").setFuncId(2010).send()
    }

    override fun getExcludedTags(): Array<String> {
        return arrayOf(
            "BrowseMap",
            "Voice",
            "NearbySearch",
            "DynamicLayer",
            "ArriveDest"
        )
    }

    private fun handleAction(action: DestAction?, uid: String?) {
        // Null actions and actions with empty content are dropped before any statistic is
        // recorded.
        if (action == null || action.getContent().isNullOrEmpty()) {
            return
        }

        // Style 1 treats the content as a URL, style 2 as a scheme, and style 3 as a command
        // keyword. Other styles and keywords do nothing. The last statistic argument, "1" to "4",
        // tells the paths apart, while "0" marks the display in updateParkList.
        when (action.getStyle()) {
            1 -> {
                val bundle = Bundle().apply {
                    putString("url", action.getContent())
                }
                FrameworkUtils.sendMessage(15, RGICarFragmentAdapterComponent.newInstance(bundle))
                UserOpRecorder.getInstance().record("38.0.22.1629", uiContext?.getPageName() ?: "", getFirstDestId(), "1")
            }
            2 -> {
                FrameworkUtils.openScheme(action.getContent())
                UserOpRecorder.getInstance().record("38.0.22.1629", uiContext?.getPageName() ?: "", getFirstDestId(), "2")

            }
            3 -> {
                when (action.getContent()) {
                    "jump_dest_rec_list" -> {
                        openDynamicMap()
                        UserOpRecorder.getInstance().record("38.0.22.1629", uiContext?.getPageName() ?: "", getFirstDestId(), "3")
                    }
                    "change_dest" -> {
                        openParkDetail(uid)
                        UserOpRecorder.getInstance().record("38.0.22.1629", uiContext?.getPageName() ?: "", getFirstDestId(), "4")
                    }
                }
            }
        }

    }

    private fun playTts(panelData: ParkingTipShowData?) {
        if (ttsPlayed) {
            if (LogModule.PRO_NAV.isEnabled()) {
                LogModule.PRO_NAV.e("BNNormalParkingTipPanel", "play: hasPlayTTS")
            }
            return
        }
        panelData?.let {
            ttsPlayed = true
            val tts = it.broadcastContent
            // Playback is built with interrupt set to false, so speech that is already playing is
            // not cut off.
            if (tts != null && tts.length > 0) {
                TTSPlayerControl.playTTS(TtsParams.Builder(tts).setInterrupt(false).build())
            }
        }
    }
}
