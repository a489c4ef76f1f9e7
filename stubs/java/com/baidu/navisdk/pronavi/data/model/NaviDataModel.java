/* Stand-in for the navigation SDK host (not in the tree, not served): navigation data events of the page; a state event carries the multi-map state of both map windows. */
package com.baidu.navisdk.pronavi.data.model;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pageframe.store.data.BaseStore;
import com.baidu.navisdk.pronavi.logic.service.mutilmap.enums.MultiMapState;

public class NaviDataModel extends BaseStore {
    /** The current multi-map state, as the multi-map service sets it. */
    public final MutableLiveData<StateData> stateEvents = new MutableLiveData<>();

    public static class StateData {
        public final MultiMapState state;

        public StateData(MultiMapState state) { this.state = state; }
    }

    public static class StateEvent {
        protected final MultiMapState first, second;

        public StateEvent(MultiMapState first, MultiMapState second) {
            this.first = first;
            this.second = second;
        }

        public MultiMapState firstState() { return first; }
        public MultiMapState secondState() { return second; }

        @Override
        public String toString() { return first + "/" + second; }
    }
}
