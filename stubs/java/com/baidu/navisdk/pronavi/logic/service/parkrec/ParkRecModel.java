/* Stand-in for the navigation SDK host (not in the tree, not served): the parking recommendation service's model. */
package com.baidu.navisdk.pronavi.logic.service.parkrec;

public class ParkRecModel {
    public final DestRecInfo destRecInfo = new DestRecInfo();

    public DestRecInfo getDestRecInfo() { return destRecInfo; }

    /** The recommended parks near the destination. */
    public static class DestRecInfo {
        public final java.util.ArrayList<com.baidu.navisdk.model.datastruct.destrec.DestRecord> parks = new java.util.ArrayList<>();

        public java.util.List<com.baidu.navisdk.model.datastruct.destrec.DestRecord> getParkList() { return parks; }
    }
}
