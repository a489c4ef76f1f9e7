/* Stand-in for the navigation SDK host (not in the tree, not served): the page's map controller (portrait or landscape map layout). */
package com.baidu.navisdk.pronavi.ui.base;

public class MapController {
    protected boolean portraitMode;

    public void setPortraitMode(boolean portrait) { portraitMode = portrait; }
    public boolean isPortraitMode() { return portraitMode; }
}
