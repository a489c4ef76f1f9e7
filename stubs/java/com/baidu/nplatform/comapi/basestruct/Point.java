/* Stand-in for the navigation SDK host (not in the tree, not served): the map platform's screen/world point. */
package com.baidu.nplatform.comapi.basestruct;

public class Point {
    public int x, y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
