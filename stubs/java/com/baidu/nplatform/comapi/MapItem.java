/* Stand-in for the navigation SDK host (not in the tree, not served): an item of the map that was clicked. */
package com.baidu.nplatform.comapi;

public class MapItem {
}
