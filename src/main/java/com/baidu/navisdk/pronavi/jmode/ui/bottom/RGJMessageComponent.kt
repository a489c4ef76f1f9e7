/*
 * Routes text-to-speech playback and API requests into on-screen text messages and the
 * virtual-human service. onCreate registers the component as the TtsManager listener, and
 * onDestroy clears the message queue and sets the listener back to null. Each playback start posts
 * a worker task that forwards the spoken text to "RGVirtualHumanService". Each playback end posts
 * a task that dismisses messages tagged "tts_text". handleApi sub-key 1 shows a one-shot message
 * through the private queue, and sub-key 2 dismisses messages by tag.
 */
package com.baidu.navisdk.pronavi.jmode.ui.bottom

import android.os.Bundle
import com.baidu.navisdk.apicenter.ApiRequest
import com.baidu.navisdk.apicenter.ApiResult
import com.baidu.navisdk.comapi.tts.core.TtsListener
import com.baidu.navisdk.comapi.tts.core.TtsManager
import com.baidu.navisdk.comapi.tts.core.TtsModel
import com.baidu.navisdk.module.routeresultbase.view.support.module.msg.MessageQueueManager
import com.baidu.navisdk.module.routeresultbase.view.support.module.msg.bean.TextMessageBean
import com.baidu.navisdk.module.routeresultbase.view.support.module.msg.view.TextMessageView
import com.baidu.navisdk.module.routeresultbase.view.support.module.msg.view.TitleMessageView
import com.baidu.navisdk.pronavi.ui.base.RGUiComponent
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.ui.routeguide.RouteGuideManager
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.worker.lite.LiteWorkerCenter
import com.baidu.navisdk.util.worker.lite.LiteWorkerTask

open class RGJMessageComponent(context: UiContext) : RGUiComponent<UiContext>(context) , TtsListener{

    /**
     * This queue belongs to this component alone, and onDestroy clears it, so no message shown
     * here outlives the component.
     */
    private val messageQueue = MessageQueueManager()

    init {
        TitleMessageView()
    }

    /**
     * Both TTS callbacks post their work as a LiteWorkerTask instead of doing it inside the
     * callback.
     */
    override fun onPlayEnd(ttsModel: TtsModel) {
        LiteWorkerCenter.post(object : LiteWorkerTask("JMessage") {
            override fun run() {
                clearTtsText()
            }
        })
    }

    private fun clearTtsText() {
        // This removes only messages whose tag is exactly "tts_text". Messages shown through
        // handleApi carry the caller's paramA as their tag.
        messageQueue.dismissByTag("tts_text")
    }

    override fun onPlayStart(ttsModel: TtsModel) {
        LiteWorkerCenter.post(object : LiteWorkerTask("JMessage") {
            override fun run() {
                sendToVirtualHuman(ttsModel.text)
            }
        })
    }


    override fun getName(): String? {
        return "RGJMessageComponent"
    }

    override fun getContainerId(): Int {
        return -1
    }

    override fun onReceiveEvent(from: String?, event: String?, bundle: Bundle?) {
        super.onReceiveEvent(from, event, bundle)
    }

    override fun onCreate() {
        super.onCreate()
        // Callbacks reach this component only between this registration and the null reset in
        // onDestroy.
        TtsManager.getInstance().setListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        messageQueue.clear()
        TtsManager.getInstance().setListener(null)
    }

    private fun dismissTagged(tag: String) {
        messageQueue.dismissByTag(tag)
    }
    private fun showOneShotMsg(text: String, tag: String) {
        // Null or blank text shows nothing.
        if(text.isNullOrBlank())
            return

        val parentLayout = container
        if (parentLayout == null) {
            if (LogModule.JARVIS.isWarnEnabled())
                LogModule.JARVIS.warn("showOneShotMsg container is null")
            return
        }
        // Without an activity, the method returns silently, unlike the logged case of a missing
        // container.
        val activity = mContext.activity?:return
        // The tag stored in the bean is what dismissTagged later matches against.
        val textMessageBean = TextMessageBean(1000, tag, text)
        TextMessageView().create(activity, parentLayout, textMessageBean).also {
            messageQueue.show(it)
        }
    }

    private fun sendToVirtualHuman(text: String?) {
        if(text.isNullOrBlank())
            return
        // If there is no logic context, the text is dropped.
        RouteGuideManager.getInstance().getLogicContext()?.run {
            sendServiceMsg("RGVirtualHumanService", 1, text)
        }
    }

    override fun handleApi(request: ApiRequest): ApiResult? {
        return when (request.getSubKey()) {
            // paramA serves as both the message tag and the title passed in, and paramB is the
            // visible text. Both branches return null.
            1 -> {
                val title = request.getString("paramA")
                val content = request.getString("paramB")
                showOneShotMsg(content, title)
                null
            }

            2 -> {
                val tag = request.getString("paramA")
                dismissTagged(tag)
                null
            }


            else -> super.handleApi(request)
        }
    }

}
