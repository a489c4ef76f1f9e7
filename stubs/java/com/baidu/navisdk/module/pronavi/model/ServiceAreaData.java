/* Stand-in for the navigation SDK host (not in the tree, not served): one highway service area from the engine; holds what is set on it. */
package com.baidu.navisdk.module.pronavi.model;

import java.util.HashMap;

public class ServiceAreaData {
    protected int type, addDist, remainDist;
    protected String uid, roadName, directionName;
    protected final HashMap<String, Object> extras = new HashMap<>();

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getAddDist() { return addDist; }
    public void setAddDist(int addDist) { this.addDist = addDist; }
    public int getRemainDist() { return remainDist; }
    public void setRemainDist(int remainDist) { this.remainDist = remainDist; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getRoadName() { return roadName; }
    public void setRoadName(String roadName) { this.roadName = roadName; }
    public String getDirectionName() { return directionName; }
    public void setDirectionName(String directionName) { this.directionName = directionName; }
    public Object getExtra(String key) { return extras.get(key); }
    public void putExtra(String key, Object value) { extras.put(key, value); }
}
