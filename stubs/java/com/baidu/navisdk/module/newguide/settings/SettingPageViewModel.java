/* Stand-in for the navigation SDK host (not in the tree, not served): the settings page's view model: keyed values, the voice list and the voice in use. */
package com.baidu.navisdk.module.newguide.settings;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.module.newguide.settings.voice.VoiceBean;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingPageViewModel {
    private final HashMap<Integer, MutableLiveData<?>> data = new HashMap<>();
    private final MutableLiveData<ArrayList<VoiceBean>> voiceList = new MutableLiveData<>();
    private final MutableLiveData<VoiceBean> selectedVoice = new MutableLiveData<>();
    public int moreVoicesOpened;

    @SuppressWarnings("unchecked")
    private <T> MutableLiveData<T> get(int key) {
        MutableLiveData<?> live = data.get(key);
        if (live == null) data.put(key, live = new MutableLiveData<T>());
        return (MutableLiveData<T>) live;
    }

    public MutableLiveData<Integer> getIntData(int key) { return get(key); }
    public MutableLiveData<String> getStringData(int key) { return get(key); }
    public MutableLiveData<Boolean> getBooleanData(int key) { return get(key); }
    public MutableLiveData<ArrayList<VoiceBean>> getVoiceList() { return voiceList; }
    public MutableLiveData<VoiceBean> getSelectedVoice() { return selectedVoice; }
    /** The host opens its voice square page here. */
    public void openMoreVoices() { moreVoicesOpened++; }
}
