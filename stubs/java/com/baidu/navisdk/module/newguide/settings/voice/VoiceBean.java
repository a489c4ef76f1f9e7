/* Stand-in for the navigation SDK host (not in the tree, not served): one voice pack of the settings page (id, title, cover, icon, download/use status). */
package com.baidu.navisdk.module.newguide.settings.voice;

import androidx.lifecycle.MutableLiveData;

public class VoiceBean {
    private final String voiceId, title, imageUrl;
    private final boolean jModeVoice;
    private final MutableLiveData<Integer> status = new MutableLiveData<>(0);
    private int icon;

    public VoiceBean(String voiceId, String title, String imageUrl, boolean jModeVoice) {
        this.voiceId = voiceId;
        this.title = title;
        this.imageUrl = imageUrl;
        this.jModeVoice = jModeVoice;
    }

    public String getId() { return voiceId; }
    public String getVoiceId() { return voiceId; }
    public String getTitle() { return title; }
    public String getImageUrl() { return imageUrl; }
    public boolean isJModeVoice() { return jModeVoice; }
    /** 1 or 8: loading, 6: in use, else idle. */
    public MutableLiveData<Integer> getStatus() { return status; }
    public int getIcon() { return icon; }
}
