/*
 * Drives one settings row that shows a name, a style radio group, a continuous-communicate toggle
 * image and three image cards. The constructor looks up the child views, hides the style section
 * and its divider when a remote config flag is off, attaches the click and radio listeners it is
 * given, loads the card images and then subscribes to three values of the page view model reached
 * through the callback. Those subscriptions only push values into views: the selected radio index,
 * the name text and the toggle's selected state. User input leaves through the passed-in
 * listeners, never through this holder.
 */
package com.baidu.navisdk.module.newguide.settings.viewholder

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.module.cloudconfig.config.jarvis.JarvisConfigHolder
import com.baidu.navisdk.module.newguide.settings.SettingItems
import com.baidu.navisdk.module.newguide.settings.callback.SettingsCallback
import com.baidu.navisdk.module.vehiclemanager.widgets.BNSettingCardImageView
import com.baidu.navisdk.module.vehiclemanager.widgets.BNSettingNewTextRadioGroup

class AiHumanViewHolder(
    mContext: Context,
    itemView: View?,
    itemListener: SettingItems.ItemListener?,
    clickListener: View.OnClickListener,
    private val mCheckListener: BNSettingNewTextRadioGroup.OnRadioCheckedChangeListener,
    private val mCallback: SettingsCallback
) : SettingItems.BaseHolder(6, itemView, itemListener) {

    /**
     * Every lookup uses itemView!!, so a null itemView throws here during construction, before
     * init runs.
     */
    private val nameText: TextView = itemView!!.findViewById(R.id.default_name)
    private val aiHumanSettingView: ViewGroup = itemView!!.findViewById(R.id.ai_human_setting_view)
    private val styleChooseView: BNSettingNewTextRadioGroup = itemView!!.findViewById(R.id.style_choose_view)
    private val continuousCommunicateView: ImageView = itemView!!.findViewById(R.id.ai_continuous_communicate)
    private val communicateStyleView: View = itemView!!.findViewById(R.id.communicate_style_setting_view)
    private val card1: BNSettingCardImageView = itemView!!.findViewById(R.id.card_1)
    private val card2: BNSettingCardImageView = itemView!!.findViewById(R.id.card_2)
    private val card3: BNSettingCardImageView = itemView!!.findViewById(R.id.card_3)

    init {
        // When the flag is off, both the style section and the divider above it are removed from
        // layout. The divider must exist in the item layout, or findView(...)!! throws.
        if (!JarvisConfigHolder.Companion.getInstance().isCommunicateStyleEnabled()) {
            communicateStyleView.visibility = View.GONE
            findView(R.id.divide_line_2)!!.visibility = View.GONE
        }
        // The same click listener serves two views, so the receiver has to tell them apart by the
        // clicked view or its id.
        aiHumanSettingView.setOnClickListener(clickListener)
        continuousCommunicateView.setOnClickListener(clickListener)
        styleChooseView.setOnRadioCheckedChangeListener(mCheckListener)
        loadCardImages()
        // Subscribing last means any value the observers deliver lands on views that are already
        // wired and have their images set.
        observeViewModel()
    }

    private fun observeViewModel() {
        val viewModel = mCallback.pageViewModel
        val lifecycleOwner = mCallback.lifecycleOwner
        // All three observers are bound to the callback's lifecycleOwner, so updates follow that
        // owner's lifecycle rather than this holder's.
        viewModel.getIntData(30).observe(lifecycleOwner) { selectRadioIndex(it) }
        viewModel.getStringData(31).observe(lifecycleOwner) { updateNameText(it) }
        viewModel.getBooleanData(29).observe(lifecycleOwner) { updateContinuousSelected(it) }
    }

    private fun loadCardImages() {
        card1.setBackgroundUrl("https://images.example/setting/cont_bg_1.png")
        card1.setIconUrl("https://images.example/setting/cont_icon_1.png")
        card2.setBackgroundUrl("https://images.example/setting/cont_bg_2.png")
        card2.setIconUrl("https://images.example/setting/cont_icon_2.png")
        card3.setBackgroundUrl("https://images.example/setting/cont_bg_3.png")
        card3.setIconUrl("https://images.example/setting/cont_icon_3.png")
    }

    private fun selectRadioIndex(index: Int?) {
        // A null index is ignored and the group keeps whatever it had checked before; a value such
        // as 2 is passed straight to setCheckedIndex.
        index?.let { styleChooseView.setCheckedIndex(it) }
    }

    private fun updateNameText(name: String?) {
        // Both null and "" fall through to the fixed prompt text, so a missing name and a cleared
        // name look the same.
        if (TextUtils.isEmpty(name)) {
            nameText.text = "去设置"
        } else {
            nameText.text = name
        }
    }

    private fun updateContinuousSelected(selected: Boolean) {
        // Only the selected state changes; the image's drawable or selector decides how on and off
        // look.
        continuousCommunicateView.isSelected = selected
    }

    companion object
}
