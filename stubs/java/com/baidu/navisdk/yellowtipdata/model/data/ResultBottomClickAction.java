/* Stand-in for the navigation SDK host (not in the tree, not served): a click action of the route-result bottom bar (key, value, extra). */
package com.baidu.navisdk.yellowtipdata.model.data;

public class ResultBottomClickAction {
    public final int key;
    public final String value, extra;

    public ResultBottomClickAction(int key, String value, String extra) {
        this.key = key;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "ResultBottomClickAction(" + key + ", " + value + ", " + extra + ")";
    }
}
