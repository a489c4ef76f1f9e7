/* Stand-in for the navigation SDK host (not in the tree, not served): the views of one voice item (cover, name, icon, status mark). */
package com.baidu.navisdk.module.newguide.settings.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.navisdk.embed.R;

public class VoiceViewHolder extends RecyclerView.ViewHolder {
    public final ImageView coverImage, statusImage;
    public final TextView nameText;
    public final IconView iconView;
    public final View coverContainer;

    public VoiceViewHolder(View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.voice_cover);
        statusImage = itemView.findViewById(R.id.voice_status);
        nameText = itemView.findViewById(R.id.voice_name);
        iconView = itemView.findViewById(R.id.voice_icon);
        coverContainer = itemView.findViewById(R.id.voice_cover_container);
    }

    /** The corner icon: a drawable, hidden when 0. */
    public static class IconView extends ImageView {
        public IconView(Context context, AttributeSet attrs) { super(context, attrs); }

        public void setImage(int res) {
            setImageResource(res);
            setVisibility(res == 0 ? GONE : VISIBLE);
        }
    }
}
