/* Stand-in for the navigation SDK host (not in the tree, not served): the voice list's diff: same voice id, same title and status. */
package com.baidu.navisdk.module.newguide.settings.voice;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;
import java.util.Objects;

public class VoiceDiffCallback extends DiffUtil.Callback {
    private final List<VoiceBean> oldList, newList;

    public VoiceDiffCallback(List<VoiceBean> oldList, List<VoiceBean> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override public int getOldListSize() { return oldList == null ? 0 : oldList.size(); }
    @Override public int getNewListSize() { return newList == null ? 0 : newList.size(); }

    @Override public boolean areItemsTheSame(int oldPos, int newPos) {
        return TextUtils.equals(oldList.get(oldPos).getVoiceId(), newList.get(newPos).getVoiceId());
    }

    @Override public boolean areContentsTheSame(int oldPos, int newPos) {
        VoiceBean a = oldList.get(oldPos), b = newList.get(newPos);
        return TextUtils.equals(a.getTitle(), b.getTitle()) && Objects.equals(a.getStatus().getValue(), b.getStatus().getValue());
    }
}
