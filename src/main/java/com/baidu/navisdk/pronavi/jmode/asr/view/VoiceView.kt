/*
 * Shows the voice assistant's feedback panel and keeps it in step with an AsrViewModel. The
 * model's status decides which child group is shown: plain text, a two-line recommendation with a
 * hint, a compact duplex line, or an embedded card view. The mini flag and the state value decide
 * the panel height. The constructor inflates the layout and looks up the children before it
 * subscribes, so observer callbacks find their views in place. Each status update hides every
 * group, shows the one for its display type, and then sets the icon, height and text alignment.
 */
package com.baidu.navisdk.pronavi.jmode.asr.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.baidu.navisdk.asr.AsrManager
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.framework.FrameworkManager
import com.baidu.navisdk.imageloader.ImageLoader
import com.baidu.navisdk.module.asr.AsrVoiceModule
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.ui.routeguide.asr.viewmodel.AsrViewModel
import com.baidu.navisdk.ui.routeguide.asr.viewmodel.VoiceStatus
import com.baidu.navisdk.ui.routeguide.asr.viewmodel.VoiceStatus.DisplayType
import com.baidu.navisdk.ui.routeguide.control.RouteGuideStatus
import com.baidu.navisdk.ui.util.ViewUtils
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.jar.JarUtils
import com.baidu.navisdk.util.statistic.userop.UserOpRecorder

/**
 * The uiContext must be non-null and must supply an AsrViewModel, because bindViewModel
 * dereferences it with !! and a null throws at construction.
 */
@SuppressLint("ViewConstructor")
class VoiceView constructor(
    val lifecycleOwner: LifecycleOwner,
    context: Context,
    val uiContext: UiContext? = null,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    companion object {
        private val LISTEN_GIF_URL =
            "https://static.example/base/online/20221230155402/listen.gif"

        private val REJECT_GIF_URL =
            "https://static.example/base/online/20221230155411/reject.gif"

        // 消费点击事件，不做处理
        private fun onContentClick(v: View?) {
        }

        /**
         * Records the tap and sends a close event with an empty Bundle. It then calls onStart on
         * the recognizer callback if the manager is still listening, and onStop otherwise. A null
         * callback skips both calls.
         */
        private fun onCloseClick(v: View?) {
            LogModule.ASR.e("BNJVoiceView", "closeBtn clicked")
            // 点击了收起按钮
            UserOpRecorder.getInstance().record("3.c.z.5", null, null, "0")
            val data = Bundle()
            AsrVoiceModule.send("voiceRobotClick.close", data);

            val callback = AsrManager.getInstance().getCallback()
            if (AsrManager.getInstance().isListening) {
                callback?.onStart()
            } else {
                callback?.onStop()
            }
        }
    }

    private var contentLayout: ViewGroup? = null
    private var textLayout: LinearLayout? = null
    private var cardLayout: ViewGroup? = null
    private var closeButton: View? = null

    // 普通文案控件
    private var voiceText: TextView? = null

    private var leftIcon: ImageView? = null

    // tips行
    private var hintText: TextView? = null


    // 双工控件
    private var duplexLayout: LinearLayout? = null
    private var duplexLeftIcon: ImageView? = null
    private var duplexText: TextView? = null

    private var initialized = false;



    /**
     * Assigned in bindViewModel; isMiniMode, isRecommendState and updateHeight read it, so none of
     * them may run before init has finished.
     */
    private lateinit var mVM: AsrViewModel;

    /**
     * initViews must come before bindViewModel, since LiveData may deliver its current value as
     * soon as observe is called while the owner is active.
     */
    init {
        if (!initialized) {
            initialized = true
            initViews()
            bindViewModel()
        }
    }

    private fun bindViewModel() {
        mVM = uiContext?.getModel(AsrViewModel::class.java)!!;
        mVM.statusData.observe(lifecycleOwner) {
            updateStatus(it)
        }
        // A state change only resizes the panel; the shown content stays until the next status
        // arrives.
        mVM.stateData.observe(lifecycleOwner) { updateHeight() }
    }

    private fun isRecommendState(): Boolean {
        // A null or any other state value counts as not recommend.
        return mVM.stateData.value == 2
    }

    private fun isMiniMode(): Boolean {
        return mVM.miniData.value == true
    }

    /**
     * Mini mode wins over recommend state, and the fallback height ignores orientation. For
     * example, mini in landscape gives 65dp, recommend in portrait gives 115dp, and neither gives
     * 130dp.
     */
    private fun updateHeight() {
        val layout = contentLayout?.layoutParams as LayoutParams
        if (isMiniMode()) {
            if (uiContext?.isLandscape() == true) {
                layout.height = ViewUtils.getDimenPx(R.dimen.navi_dimens_65dp)
            } else {
                layout.height = ViewUtils.getDimenPx(R.dimen.navi_dimens_46dp)
            }
        } else if (isRecommendState()) {
            // 首页的推荐菜单，要展示两行；
            // 其他模式无需两行；
            if (uiContext?.isLandscape() == true) {
                layout.height = ViewUtils.getDimenPx(R.dimen.navi_dimens_165dp)
            } else {
                layout.height = ViewUtils.getDimenPx(R.dimen.navi_dimens_115dp)
            }
        } else {
            layout.height = ViewUtils.getDimenPx(R.dimen.navi_dimens_130dp);
        }
        // Reassigning the params makes the view re-measure with the new height.
        contentLayout?.setLayoutParams(layout)
    }

    /**
     * Both the normal and the duplex icon load the same animation, so whichever group updateStatus
     * left visible shows a matching icon.
     */
    private fun setLeftIcon(newStatus: VoiceStatus) {
        if (newStatus.hasIcon) {
            leftIcon?.visibility = VISIBLE
            duplexLeftIcon?.visibility = VISIBLE

            // Any icon type other than NORMAL falls back to the reject animation.
            val url = if (newStatus.iconType == VoiceStatus.IconType.NORMAL) {
                LISTEN_GIF_URL
            } else {
                REJECT_GIF_URL
            }
            ImageLoader.with(context).load(url).into(duplexLeftIcon)
            ImageLoader.with(context).load(url).into(leftIcon)
        } else {
            leftIcon?.visibility = GONE
            duplexLeftIcon?.visibility = GONE
        }
    }


    /**
     * Runs after updateHeight. EMPTY, PLAY_WITH_VIEW and any other type keep the previous
     * alignment.
     */
    private fun setTextPosition(newStatus: VoiceStatus) {
        when (newStatus.displayType) {
            VoiceStatus.DisplayType.MINI_TEXT -> {
                // 双工
                duplexLayout?.gravity = Gravity.LEFT
            }

            VoiceStatus.DisplayType.TWO_LINE_RECOMMEND -> {
                // 首页推荐
                setTextMargins(0, 0, Gravity.CENTER)
            }

            VoiceStatus.DisplayType.NORMAL_TEXT -> {
                // 普通文案
                setTextMargins(if (newStatus.hasIndent) ViewUtils.getDimenPx(R.dimen.navi_dimens_23dp) else 0,
                    0,
                    if (newStatus.hasIndent) Gravity.CENTER_VERTICAL or Gravity.LEFT else Gravity.CENTER);
            }

            else -> {
            }
        }
    }

    /**
     * Changes the margins on textLayout's existing RelativeLayout params in place and sets the
     * gravity its children are laid out with. Current callers always pass a top margin of 0.
     */
    private fun setTextMargins(leftMargin: Int, topMargin: Int, gravity: Int) {
        val lp = textLayout?.layoutParams as LayoutParams
        lp.topMargin = topMargin
        lp.leftMargin = leftMargin
        textLayout?.gravity = gravity
    }

    private fun showNormalText(newStatus: VoiceStatus) {
        textLayout?.visibility = VISIBLE
        voiceText?.visibility = VISIBLE

        voiceText?.text = newStatus.text
        voiceText?.setTextColor(newStatus.textColor)
        // The bold flag picks the default bold or normal typeface; the two-line path below always
        // uses bold.
        voiceText?.typeface = Typeface.defaultFromStyle(if (newStatus.isBold) Typeface.BOLD else Typeface.NORMAL)
    }

    private fun showMiniText(newStatus: VoiceStatus) {
        duplexLayout?.visibility = VISIBLE
        duplexText?.visibility = VISIBLE
        duplexText?.text = newStatus.text
        duplexText?.setTextColor(newStatus.textColor)

        // The existing params are changed and set back, so the added or removed CENTER_VERTICAL
        // rule takes effect. With an empty route list the row instead sits 6dp from the top.
        val lp = duplexLayout?.layoutParams as LayoutParams;
        // 算路完成后，居中
        val routeList = RouteGuideStatus.getInstance().routeList;
        if (routeList.size > 0) {
            lp.addRule(CENTER_VERTICAL);
            lp.topMargin = 0;
        } else {
            lp.removeRule(CENTER_VERTICAL);
            lp.topMargin = context.resources.getDimensionPixelSize(R.dimen.navi_dimens_6dp);
        }
        duplexLayout?.layoutParams = lp;
    }

    /**
     * Clearing first keeps at most the latest card in the card group.
     */
    private fun showCardView(newStatus: VoiceStatus) {
        cardLayout?.visibility = VISIBLE
        cardLayout!!.removeAllViews()
        cardLayout!!.addView(newStatus.cardView)
    }

    private fun showTwoLineRecommend(model: VoiceStatus) {
        textLayout?.visibility = VISIBLE
        hintText?.visibility = VISIBLE
        voiceText?.visibility = VISIBLE

        // Quote marks are added only around non-null text; a null text clears the line.
        voiceText?.text = if (model.text == null) null else "“" + model.text + "”"
        hintText?.text = model.hint
        voiceText?.setTextColor(model.textColor)
        voiceText?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    private fun updateStatus(newStatus: VoiceStatus?) {
        if (LogModule.ASR.isEnabled) {
            LogModule.ASR.e(
                "BNJVoiceView",
                "newStatus, model = $newStatus, isMini = ${isMiniMode()}"
            )
        }

        // A null status returns early, so icon, height and alignment keep their previous values.
        if (newStatus == null) {
            return;
        }

        when (newStatus.displayType) {
            DisplayType.TWO_LINE_RECOMMEND -> {
                hideAll();
                showTwoLineRecommend(newStatus);
            }

            DisplayType.NORMAL_TEXT -> {
                hideAll();
                showNormalText(newStatus);
            }
            DisplayType.MINI_TEXT -> {
                hideAll();
                showMiniText(newStatus);
            }
            DisplayType.EMPTY -> {
                hideAll();
            }

            DisplayType.PLAY_WITH_VIEW -> {
                hideAll();
                showCardView(newStatus);
            }
            else -> {

            }
        }

        setLeftIcon(newStatus)
        updateHeight()
        setTextPosition(newStatus)

    }

    private fun initViews() {
        // The layout is inflated with the framework's context rather than this view's context and
        // is attached directly to this RelativeLayout.
        JarUtils.inflate(FrameworkManager.getInstance().context, R.layout.nsdk_virtual_main_voice_view, this)
        contentLayout = findViewById<View>(R.id.fl_voice_content) as RelativeLayout
        voiceText = findViewById<View>(R.id.tv_voice_text) as TextView
        leftIcon = findViewById(R.id.voice_text_left_icon)
        hintText = findViewById<View>(R.id.tv_voice_hint) as TextView
        cardLayout = findViewById<View>(R.id.fl_voice_card) as FrameLayout
        textLayout = findViewById<View>(R.id.ll_voice_text) as LinearLayout
        closeButton = findViewById(R.id.ll_voice_close)
        duplexLayout = findViewById<View>(R.id.ll_duplex_feedback_title_content) as LinearLayout;
        duplexLeftIcon = findViewById(R.id.duplex_text_left_icon);
        duplexText = findViewById<View>(R.id.tv_duplex_feedback_text) as TextView;

        closeButton?.setOnClickListener { onCloseClick(it) }

        // An empty handler still consumes taps on the panel, so they do not reach views
        // underneath.
        contentLayout!!.setOnClickListener { onContentClick(it) }
    }

    /**
     * The normal left icon is left alone here; setLeftIcon controls it after every status.
     */
    private fun hideAll() {
        textLayout?.visibility = GONE
        cardLayout?.visibility = GONE
        voiceText?.visibility = GONE
        hintText?.visibility = GONE
        // 隐藏双工的其他view
        duplexLayout?.visibility = GONE
        duplexText?.visibility = GONE
        duplexLeftIcon?.visibility = GONE
    }

}
