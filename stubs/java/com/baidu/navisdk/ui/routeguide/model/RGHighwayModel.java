/* Stand-in for the navigation SDK host (not in the tree, not served): the highway guide model; holds what is set on it. */
package com.baidu.navisdk.ui.routeguide.model;

import android.os.Bundle;

public class RGHighwayModel {
    protected Bundle entryData;
    protected Bundle guideData;
    protected String roadName;

    public void updateEntryData(Bundle bundle) { entryData = bundle; }
    public void updateGuideData(Bundle bundle) { guideData = bundle; }
    public boolean hasGuideData() { return guideData != null && !guideData.isEmpty(); }
    public void setRoadName(String roadName) { this.roadName = roadName; }
    public String getRoadName() { return roadName; }

    public void reset() {
        entryData = null;
        guideData = null;
        roadName = null;
    }
}
