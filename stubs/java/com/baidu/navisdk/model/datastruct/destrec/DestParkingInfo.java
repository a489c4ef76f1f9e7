/* Stand-in for the navigation SDK host (not in the tree, not served): a destination parking recommendation; holds what is set on it. */
package com.baidu.navisdk.model.datastruct.destrec;

public class DestParkingInfo {
    public int showType;
    public String uid;

    public String getUid() { return uid; }
    public boolean isStrongRec;
}
