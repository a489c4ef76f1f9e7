/* Stand-in for the navigation SDK host (not in the tree, not served): one destination recommendation record. */
package com.baidu.navisdk.model.datastruct.destrec;

public class DestRecord {
    public String name;
}
