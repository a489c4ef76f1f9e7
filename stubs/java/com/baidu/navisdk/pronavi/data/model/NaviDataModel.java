/* Stand-in for the navigation SDK host (not in the tree, not served): navigation data events of the page; a state event carries the multi-map state of both map windows. */
package com.baidu.navisdk.pronavi.data.model;

import com.baidu.navisdk.pronavi.logic.service.mutilmap.enums.MultiMapState;

public class NaviDataModel {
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
