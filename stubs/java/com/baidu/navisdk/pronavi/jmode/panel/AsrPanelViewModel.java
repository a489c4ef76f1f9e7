/* Stand-in for the navigation SDK host (not in the tree, not served): the voice panel's view model; keeps the wake-up LiveData. */
package com.baidu.navisdk.pronavi.jmode.panel;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pronavi.base.BaseViewModel;

public class AsrPanelViewModel extends BaseViewModel {
    private final MutableLiveData<Boolean> wakeUpState = new MutableLiveData<>();

    public MutableLiveData<Boolean> getWakeUpState() { return wakeUpState; }

    /** Whether the J-mode voice panel shows (it covers the side tips). */
    protected final MutableLiveData<Boolean> jPanelShowing = new MutableLiveData<>();
    public MutableLiveData<Boolean> getJPanelShowing() { return jPanelShowing; }

    private final MutableLiveData<com.baidu.navisdk.pronavi.jmode.asr.AsrUiState> uiState = new MutableLiveData<>();
    public MutableLiveData<com.baidu.navisdk.pronavi.jmode.asr.AsrUiState> getUiState() { return uiState; }

    /** The build icon's and the notification panel's visibility, the listening prompt's code. */
    private final MutableLiveData<Boolean> notificationLive = new MutableLiveData<>(), visibleLive = new MutableLiveData<>(), fullView = new MutableLiveData<>();
    private final MutableLiveData<String> asrCode = new MutableLiveData<>();
    public MutableLiveData<Boolean> getNotificationLive() { return notificationLive; }
    public MutableLiveData<Boolean> getVisibleLive() { return visibleLive; }
    public MutableLiveData<Boolean> getNotificationVisible() { return visibleLive; }
    public MutableLiveData<String> getAsrCode() { return asrCode; }
    public void startAsr(String code) { updateLiveData(asrCode, code); updateLiveData(uiState, com.baidu.navisdk.pronavi.jmode.asr.AsrUiState.IN_ASR); }
    public void stopAsr() { updateLiveData(asrCode, null); updateLiveData(uiState, com.baidu.navisdk.pronavi.jmode.asr.AsrUiState.HOLDING); }
    public void close() { stopAsr(); }
    public void setNotification(boolean notification) { updateLiveData(visibleLive, notification); }
    public void setFullView(boolean full) { updateLiveData(fullView, full); }
}
