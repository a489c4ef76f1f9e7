/* Stand-in for the navigation SDK host (not in the tree, not served): one destination recommendation record. */
package com.baidu.navisdk.model.datastruct.destrec;

public class DestRecord {
    public String name;
    /** 0 normal (blue), 1 full (red), 2 free spaces (green). */
    public Integer backgroundType;
    public java.util.List<BoardElement> elements = new java.util.ArrayList<>();
    public String uid;
    public int recType;
    public DestAction action;

    public String getUid() { return uid; }
    public int getRecType() { return recType; }
    public DestAction getAction() { return action; }
}
