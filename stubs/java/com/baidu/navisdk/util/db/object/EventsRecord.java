/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK database's record of an event row. */
package com.baidu.navisdk.util.db.object;

public interface EventsRecord {
    void setCuid(String cuid);
}
