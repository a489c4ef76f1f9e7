/* Stand-in for the navigation SDK host (not in the tree, not served): the page's store of the latest speech-recognition event. */
package com.baidu.navisdk.pronavi.data.model;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pageframe.store.data.BaseStore;
import com.baidu.navisdk.ui.routeguide.asr.viewmodel.AsrEvent;

public class AsrDataModel extends BaseStore {
    private final MutableLiveData<AsrEvent> eventLiveData = new MutableLiveData<>();

    public MutableLiveData<AsrEvent> getEventLiveData() { return eventLiveData; }

    public MutableLiveData<AsrEvent> getAsrEvent() { return eventLiveData; }

    public void setAsrEvent(AsrEvent event) { updateLiveData(eventLiveData, event); }
}
