/* Stand-in for the navigation SDK host (not in the tree, not served): the rounded shadow drawn around the HD map. */
package com.baidu.navisdk.pronavi.hd;

public class HdMapShadow {
    public final int radius;
    public final boolean landscape;

    public HdMapShadow(int radius) {
        this(radius, false);
    }

    public HdMapShadow(int radius, boolean landscape) {
        this.radius = radius;
        this.landscape = landscape;
    }
}
