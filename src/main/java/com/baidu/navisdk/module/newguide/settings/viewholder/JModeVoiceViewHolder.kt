/*
 * Drives the settings row that shows voices in a horizontal list, opens the full voice list and,
 * for a selected j-mode voice, offers a naming dialog. On construction it sets up the recycler,
 * the "more" link and the name group, then subscribes to the view model's voice list and selected
 * voice, but only when j-mode is supported. Each new list is diffed against the adapter's current
 * items so only changed rows rebind. A tap on a voice goes through switchOrDownloadVoice, which
 * switches, starts a download or shows a network tip. The name label comes from shared preferences
 * and is read again each time the naming dialog closes.
 */
package com.baidu.navisdk.module.newguide.settings.viewholder

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.baidu.navisdk.NaviFeatureFlags
import com.baidu.navisdk.comapi.tts.TTSPlayerControl
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.framework.interfaces.NaviInterfaceProvider
import com.baidu.navisdk.module.newguide.settings.SettingItems
import com.baidu.navisdk.module.newguide.settings.callback.SettingsCallback
import com.baidu.navisdk.module.newguide.settings.voice.VoiceBean
import com.baidu.navisdk.module.newguide.settings.voice.VoiceDiffCallback
import com.baidu.navisdk.module.newguide.settings.voice.VoiceSettingAdapter
import com.baidu.navisdk.module.vehiclemanager.widgets.BNSettingNewTextRadioGroup
import com.baidu.navisdk.pronavi.jmode.ui.JModeNameDialog
import com.baidu.navisdk.ui.util.TipTool
import com.baidu.navisdk.ui.util.ViewUtils
import com.baidu.navisdk.ui.widget.recyclerview.RecycleViewDivider
import com.baidu.navisdk.util.common.NetworkUtils
import com.baidu.navisdk.util.common.SharedPrefsManager
import com.baidu.navisdk.util.statistic.userop.UserOpRecorder

class JModeVoiceViewHolder(
    val mContext: Context,
    private val itemView: View?,
    itemListener: SettingItems.ItemListener?,
    clickListener: View.OnClickListener,
    mCheckListener: BNSettingNewTextRadioGroup.OnRadioCheckedChangeListener,
    val mCallback: SettingsCallback
) : SettingItems.BaseHolder(7, itemView, itemListener) {

    private val moreView: TextView = itemView!!.findViewById(R.id.more)
    private val voiceRecycler: RecyclerView = itemView!!.findViewById(R.id.recyclerview)
    private val contentView: View = itemView!!.findViewById(R.id.contentView)
    private val setNameGroup: Group = itemView!!.findViewById(R.id.set_name_group)
    private val toSetText: TextView = itemView!!.findViewById(R.id.to_set)

    /**
     * Taps are dropped silently while no voice interface is available.
     */
    private val voiceItemClickListener = object : VoiceSettingAdapter.OnItemClickListener {
        override fun onItemClick(bean: VoiceBean) {
            if (NaviInterfaceProvider.getInstance().getVoiceInterface() != null) {
                switchOrDownloadVoice(bean)
            }
        }
    }

    /**
     * Kotlin initializes properties in declaration order, so the adapter has to be declared after
     * voiceItemClickListener. Otherwise it would receive a null listener.
     */
    private val voiceAdapter = VoiceSettingAdapter(mContext, voiceItemClickListener)

    init {
        initViews()
        observeVoiceData()
    }

    private fun initViews() {
        // The content stays hidden until a non-null voice list arrives in submitVoiceList.
        contentView.visibility = View.GONE
        (voiceRecycler.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        // With stable ids the adapter must supply a distinct id for each item, or rows can be
        // mixed up when the diff is applied.
        voiceAdapter.setHasStableIds(true)
        voiceRecycler.adapter = voiceAdapter
        voiceRecycler.layoutManager = LinearLayoutManager(mContext).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        voiceRecycler.addItemDecoration(
            RecycleViewDivider(
                mContext,
                0,
                ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_6dp),
                ViewUtils.getColor(R.color.nsdk_rg_navi_frame_transparent)
            )
        )
        // The label is filled from preferences once here, and afterwards only when the naming
        // dialog is dismissed.
        refreshJModeName()
        moreView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mCallback.pageViewModel.openMoreVoices()
                UserOpRecorder.getInstance().add("31.0.1.1604", "2", "2", "1")
            }
        })
        setNameGroup.bindClickListeners { showNameDialog(it) }
    }

    private fun refreshJModeName() {
        val name: String = SharedPrefsManager.getInstance(mContext).getString("j_mode_name", "")
        // For example, a stored name "abc" shows "abc >", while the empty default shows the fixed
        // prompt followed by " >".
        if (name.length > 0) {
            toSetText.text = "$name >"
        } else {
            toSetText.text = "去设置 >"
        }
    }

    fun observeVoiceData() {
        val viewModel = mCallback.pageViewModel
        val lifecycleOwner = mCallback.lifecycleOwner
        // If the flag is off, no observers are registered, so contentView stays GONE and the name
        // group keeps its layout visibility.
        if (!NaviFeatureFlags.isJModeSupported()) {
            return
        }
        viewModel.getVoiceList().observe(lifecycleOwner, object : Observer<ArrayList<VoiceBean>> {
            override fun onChanged(list: ArrayList<VoiceBean>?) {
                submitVoiceList(list)
            }
        })
        viewModel.getSelectedVoice().observe(lifecycleOwner, object : Observer<VoiceBean?> {
            override fun onChanged(bean: VoiceBean?) {
                // A null selection hides the name group as well, so it shows only while a j-mode
                // voice is selected.
                if (bean != null && bean.isJModeVoice()) {
                    setNameGroup.visibility = View.VISIBLE
                } else {
                    setNameGroup.visibility = View.GONE
                }
            }
        })
    }

    // Switches to the tapped voice, downloading it first when it is not available yet
    private fun switchOrDownloadVoice(bean: VoiceBean) {
        // The interface is fetched again because it may have become null since the click check.
        val proxy = NaviInterfaceProvider.getInstance().getVoiceInterface() ?: return
        val currentVoice = proxy.getCurrentVoice()
        // Tapping the voice that is already current skips every branch and only records the tap
        // below.
        if (!currentVoice.equals(bean.getVoiceId())) {
            if (bean.isJModeVoice()) {
                // A j-mode voice that has not finished downloading starts a download with extra
                // arguments and returns early, after recording the tap itself, so the shared
                // record below does not log it twice.
                if (!proxy.isTaskDownloadFinish(bean.getVoiceId())) {
                    proxy.downloadVoice(bean.getVoiceId(), 8, "BNRouteGuideFragment")
                    UserOpRecorder.getInstance().add("31.0.1.1606", "2", bean.getVoiceId())
                    return
                }
            }
            // This id is switched to without checking whether it is downloaded, unlike every other
            // id.
            if ("putonghua99".equals(bean.getVoiceId())) {
                TTSPlayerControl.stopVoiceTTSOutput()
                proxy.switchVoice(bean.getVoiceId())
            } else if (proxy.isTaskDownloadFinish(bean.getVoiceId())) {
                // Playback is stopped before each switch so speech in the old voice does not keep
                // playing.
                TTSPlayerControl.stopVoiceTTSOutput()
                proxy.switchVoice(bean.getVoiceId())
            } else {
                // An undownloaded voice with no network shows a tip and returns without recording
                // the tap.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    TipTool.onCreateToastDialog(mContext, "当前网络异常 ")
                    return
                }
                // Here the download is only started; this method does not switch to the voice.
                proxy.downloadVoice(bean.getVoiceId())
            }
        }
        // Reached for switches, for non-j-mode downloads and for taps on the current voice.
        UserOpRecorder.getInstance().add("31.0.1.1606", "2", bean.getVoiceId())
    }

    private fun showNameDialog(view: View) {
        UserOpRecorder.getInstance().add("31.0.1.1604", "2", "2", "2")
        val dialog = JModeNameDialog(mContext)
        dialog.setTitleText("希望叶悠悠如何称呼我")
        // The label is refreshed on any dismissal, whether or not a new name was saved.
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                refreshJModeName()
            }
        })
        dialog.show()
        UserOpRecorder.getInstance().add("31.0.1.1605", "1")
    }

    // A Group does not dispatch clicks itself, so every referenced view gets the listener
    private fun Group.bindClickListeners(listener: View.OnClickListener) {
        for (id in referencedIds) {
            // Each id is looked up from the root view, so every referenced view must sit in this
            // holder's hierarchy.
            rootView.findViewById<View>(id).setOnClickListener(listener)
        }
    }

    private fun submitVoiceList(list: ArrayList<VoiceBean>?) {
        if (list == null) {
            contentView.visibility = View.GONE
            return
        }
        contentView.visibility = View.VISIBLE
        // A copy is taken so that later changes to the observed list cannot change the adapter's
        // items or the old side of the diff.
        val newList = ArrayList(list)
        // The second argument turns on move detection, so reordered voices are dispatched as moves
        // rather than removals and insertions.
        val result = DiffUtil.calculateDiff(
            VoiceDiffCallback(voiceAdapter.items, newList),
            true
        )
        // Items are replaced before dispatching, so rows rebound by the diff notifications already
        // read the new list.
        voiceAdapter.items = newList
        result.dispatchUpdatesTo(voiceAdapter)
    }

    companion object
}
