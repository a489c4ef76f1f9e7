/*
 * Shows an icon button whose label cycles through a list of texts, one every intervalTime ms, with
 * the old text hidden and the new one shown by animation. The cycle runs only while three flags
 * all hold: the window is visible, show() has been called, and the screen is on. updateSwitching
 * combines the flags and starts or stops the self-reposting switchTask only when their combination
 * flips. A screen broadcast receiver feeds the screen flag, and it is registered only while the
 * button is attached. setContents restarts the list at its first text, which appears without
 * animation.
 */
package com.baidu.navisdk.pronavi.widget

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.AttributeSet
import android.view.animation.Animation
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.ui.alphaanim.TextAnimationHelper
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.worker.lite.LiteWorkerCenter
import com.baidu.navisdk.util.worker.lite.LiteWorkerTask

class RGSwitcherBtm @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    bkgResId: Int = R.drawable.bnav_rg_btn_new_transparency_bg
) : RGImageTextBtn(context, attrs, defStyleAttr, bkgResId) {

    companion object Factory {
        @JvmOverloads
        fun create(
            context: Context,
            iconDraw: Int,
            contents: List<CharSequence>,
            paddingLeft: Int,
            bkgResId: Int,
            paddingRight: Int,
            paddingBottom: Int,
            textColor: Int
        ): RGImageTextBtn {
            return RGSwitcherBtm(context, bkgResId = bkgResId).apply {
                orientation = HORIZONTAL
                setPaddings(paddingLeft, paddingRight, paddingBottom)
                setContents(contents)
                setIcon(iconDraw)
                setTextColor(textColor)
            }
        }
    }

    private var contents: List<CharSequence> = ArrayList<CharSequence>()

    private var currentIndex = 0

    /**
     * Yields an empty string for an empty list, and the modulo keeps an index past the end in
     * range: index 3 with 2 texts shows the second text.
     */
    private val curText: CharSequence
        get() = if (contents.isNotEmpty()) contents[currentIndex % contents.size] else ""

    private var intervalTime = 5000L

    private var textAnimationHelper: TextAnimationHelper? = null

    private var running = false

    // 是否能显示
    private var showState = false

    // 是否在Window里显示
    private var windowState = false

    private var attachState = false

    /**
     * While true, the next text change is set directly instead of animated; setContents sets it
     * and every updateText clears it.
     */
    private var needClearTextImmediately = true

    private var onScreen = true

    /**
     * Each run moves to the next text and wraps to 0 at the end, so 3 texts give 0, 1, 2, 0. It
     * animates the change and posts itself again. Once running is false it returns without
     * reposting, which ends the cycle.
     */
    private var switchTask: LiteWorkerTask = object : LiteWorkerTask("") {
        override fun run() {
            if (running) {
                ++currentIndex
                if (currentIndex >= contents.size) {
                    currentIndex = 0
                }
                updateText(true)
            } else {
                // 不需要调度
                return
            }
            // 还在显示中
            LiteWorkerCenter.postDelayed(this, intervalTime)
        }
    }

    /**
     * Screen-off pauses the cycle. User-present, sent after unlock, resumes it, and because
     * updateSwitching(false) is used the current text is set without animation.
     */
    private val screenReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            when (action) {
                Intent.ACTION_SCREEN_OFF -> {
                    onScreen = false
                    notifyStateChanged()
                }

                Intent.ACTION_USER_PRESENT -> {
                    onScreen = true
                    updateSwitching(false)
                }
            }
        }
    }

    override fun inflateAndInitView(context: Context) {
        super.inflateAndInitView(context)
        textAnimationHelper = TextAnimationHelper(this, text)
        setupAnimationListeners()
    }

    @Suppress("DEPRECATION")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(screenReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(screenReceiver, filter)
            }
        }
        attachState = true
        // Broadcasts are not received while detached, so an unlock missed then is caught up here.
        val keyguard = context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        if (keyguard?.isKeyguardLocked == false) {
            onScreen = true
        }
        // This only sets showState; the cycle also needs windowState, which only
        // onWindowVisibilityChanged sets to true.
        show()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        windowState = false
        if (attachState) {
            attachState = false
            runCatching {
                context.unregisterReceiver(screenReceiver)
            }
        }
        notifyStateChanged()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // INVISIBLE or GONE pauses the cycle. Becoming VISIBLE resumes it with the current text
        // set directly rather than animated.
        windowState = visibility == VISIBLE
        updateSwitching(false)
    }


    /**
     * hide() stops the cycle and removes the pending task before the list is replaced. show() then
     * restarts it with a fresh full delay if the other flags hold.
     */
    fun setContents(contents: List<CharSequence>) {
        this.hide()
        textAnimationHelper?.cancel()
        this.needClearTextImmediately = true
        this.contents = contents
        this.currentIndex = 0
        this.show()
    }

    /**
     * An animated change only starts the hide animation. Its end listener starts the show
     * animation, and the show listeners write curText, so the new text appears when the show
     * animation begins. An unchanged text, or a change without animation, is written at once.
     */
    private fun updateText(useAnimation: Boolean) {
        textAnimationHelper?.cancel()
        val text = this.curText
        val changed = getText().text!= text
        if (useAnimation && changed) {
            textAnimationHelper?.startHide()
        } else {
            setTextContent(text)
        }
        needClearTextImmediately = false
    }

    private fun setupAnimationListeners() {
        // 显示动画
        textAnimationHelper?.setShowListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                if (LogModule.PRO_NAV.isLoggable()) {
                    LogModule.PRO_NAV.e("RGFullViewBtn", "textAnimationHelper show start")
                }
                setTextContent(curText)
            }

            override fun onAnimationEnd(animation: Animation?) {
                setTextContent(curText)
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })

        // 隐藏动画
        textAnimationHelper?.setHideListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                if (LogModule.PRO_NAV.isLoggable()) {
                    LogModule.PRO_NAV.e("RGFullViewBtn", "textAnimationHelper hide start")
                }
            }

            override fun onAnimationEnd(animation: Animation?) {
                textAnimationHelper?.startShow()
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }

    private  fun notifyStateChanged() {
        updateSwitching(true)
    }

    fun hide() {
        showState = false
        notifyStateChanged()
    }

    fun show() {
        showState = true
        notifyStateChanged()
    }

    /**
     * Acts only when the combined state flips, so repeated show() or visibility calls never post
     * the task twice. Example: window visible and screen on, then setContents is called.
     * needClearTextImmediately is true, so animation is false, the first text is set directly, and
     * the next, animated, switch comes 5000 ms later. Stopping only removes the pending task and
     * leaves the current text in place.
     */
    private fun updateSwitching(useAnimation: Boolean) {
        val switching = windowState && showState && onScreen
        val animation = useAnimation && !needClearTextImmediately
        if (switching != this@RGSwitcherBtm.running) {
            if (switching) {
                updateText(animation)
                LiteWorkerCenter.postDelayed(switchTask, intervalTime)
            } else {
                LiteWorkerCenter.removePost(switchTask)
            }
            this@RGSwitcherBtm.running = switching
        }
    }
}
