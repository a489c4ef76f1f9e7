/*
 * Binds a list of VoiceBean entries to RecyclerView rows that show a cover image, title, icon and
 * status badge, and passes row taps to the supplied listener. The caller assigns items directly,
 * and the row count follows its size. Covers come from a bundled drawable for one fixed id;
 * otherwise they load from the item's URL through ImageLoader, as a GIF when the URL ends in .gif.
 * The badge view's tag holds the last status bound, so repeating a loading status keeps its
 * animation drawable in place.
 */
package com.baidu.navisdk.module.newguide.settings.voice

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.imageloader.ImageLoader
import com.baidu.navisdk.ui.util.ViewUtils
import com.baidu.navisdk.ui.widget.GlideRoundTransform
import com.baidu.navisdk.util.common.ScreenUtil
import com.bumptech.glide.Glide

class VoiceSettingAdapter(private var context: Context, val clickListener: OnItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigned from outside and left uncopied; with no list assigned, getItemCount reports zero
     * rows.
     */
    var items: ArrayList<VoiceBean>? = null

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is VoiceViewHolder) {
            val item = items?.get(position)
            // The entry with this fixed id uses a bundled head image rounded to a 9dp radius
            // instead of a remote URL.
            if (TextUtils.equals("putonghua99", item!!.id)) {
                Glide.with(context).load(R.drawable.nsdk_normal_head_view).transform(
                    GlideRoundTransform(
                        context,
                        9
                    ).setRadius(ViewUtils.getDimension(R.dimen.navi_dimens_9dp))
                ).into(holder.coverImage)
            } else {
                // The suffix check is case-sensitive and literal, so "a.GIF" or "a.gif?x=1" falls
                // through to the rounded static branch.
                if (item.imageUrl?.endsWith(".gif") == true) {
                    ImageLoader.with(context)
                        .load(item.imageUrl)
                        .asGif()
                        .placeHolder(R.drawable.nsdk_icon_default_pic)
                        .into(holder.coverImage)
                } else {
                    ImageLoader.with(context)
                        .load(item.imageUrl)
                        .placeHolder(R.drawable.nsdk_icon_default_pic)
                        .rectRoundCorner(ScreenUtil.getInstance().dip2px(10))
                        .into(holder.coverImage)
                }
            }
            holder.nameText.text = item.title

            holder.iconView.setImage(item.icon)
            // The listener captures this bean, so a tap reports whatever was bound last; each
            // rebind replaces the previous listener.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    clickListener.onItemClick(item)
                }
            })
            // Status 6 shows the selected badge and framed cover, 1 and 8 show the loading
            // animation, and any other value hides the badge.
            when (item.status.value) {
                6 -> {
                    holder.statusImage.setImageDrawable(ViewUtils.getDrawable(R.drawable.bnav_setting_voice_item_status_selected))
                    holder.statusImage.visibility = View.VISIBLE
                    holder.coverContainer.background = ViewUtils.getDrawable(R.drawable.bnav_voice_square_adapter_icon_bg)
                }
                1, 8 -> {
                    // The loading animation is already shown for this status
                    if (holder.statusImage.tag == item.status.value) {
                        // Cover, title, icon and listener are already set by this point; skipping
                        // setTag here changes nothing because the tag already equals this status.
                        return
                    }
                    holder.statusImage.visibility = View.VISIBLE
                    holder.statusImage.setImageDrawable(ViewUtils.getDrawable(R.drawable.nsdk_setting_voice_item_loading_anim))
                    holder.coverContainer.background = null
                }
                else ->{
                    holder.statusImage.visibility = View.GONE
                    holder.coverContainer.background = null
                }
            }
            // The tag is the boxed status Int, and the earlier == compares by equals, so binding 8
            // twice in a row takes the early return on the second bind.
            holder.statusImage.setTag(item.status.value)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return VoiceViewHolder(ViewUtils.inflate(context, R.layout.nsdk_layout_rg_setting_navi_voice_adapter_item))
    }

    /**
     * Ids come from each item's own id, so they stay with the item when items are inserted or
     * removed before it.
     */
    override fun getItemId(position: Int): Long {
        return items?.get(position)?.id?.hashCode()?.toLong() ?: position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so RecyclerView reuses a recycled holder only at the
        // same position and never across rows.
        return position
    }

    interface OnItemClickListener {
        /**
         * Receives the bean that was bound to the tapped row.
         */
        fun onItemClick(voiceBean: VoiceBean)
    }
}
