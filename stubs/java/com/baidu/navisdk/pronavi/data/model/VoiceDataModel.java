/* Stand-in for the navigation SDK host (not in the tree, not served): the voice store: panel orders and the voice packet in use (assistant look). */
package com.baidu.navisdk.pronavi.data.model;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pageframe.store.data.BaseStore;
import com.baidu.navisdk.pronavi.jmode.asr.AsrMode;
import com.baidu.navisdk.pronavi.jmode.panel.PanelEvent;

public class VoiceDataModel extends BaseStore {
    private final MutableLiveData<PanelEvent> panelEvent = new MutableLiveData<>();
    private final MutableLiveData<VoicePacket> voicePacket = new MutableLiveData<>();

    public MutableLiveData<PanelEvent> getPanelEvent() { return panelEvent; }
    public MutableLiveData<VoicePacket> getVoicePacket() { return voicePacket; }

    public static class VoicePacket {
        private final AsrMode mode;
        private final int type, subType;

        public VoicePacket(AsrMode mode, int type, int subType) { this.mode = mode; this.type = type; this.subType = subType; }
        public AsrMode getMode() { return mode; }
        public int getType() { return type; }
        public int getSubType() { return subType; }
    }
}
