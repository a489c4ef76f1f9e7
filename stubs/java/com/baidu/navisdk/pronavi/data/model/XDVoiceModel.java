/* Stand-in for the navigation SDK host (not in the tree, not served): the store of the voice assistant button's state (its mode). */
package com.baidu.navisdk.pronavi.data.model;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pageframe.store.data.BaseStore;
import com.baidu.navisdk.pronavi.jmode.asr.AsrMode;

public class XDVoiceModel extends BaseStore {
    private final MutableLiveData<XDVoiceState> xdState = new MutableLiveData<>();

    public MutableLiveData<XDVoiceState> getXdState() { return xdState; }

    public static class XDVoiceState {
        private final AsrMode mode;

        public XDVoiceState(AsrMode mode) { this.mode = mode; }
        public AsrMode getMode() { return mode; }
    }
}
