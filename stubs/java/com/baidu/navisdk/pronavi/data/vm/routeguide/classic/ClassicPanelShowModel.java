/* Stand-in for the navigation SDK host (not in the tree, not served): the classic guide panel's show-model base. */
package com.baidu.navisdk.pronavi.data.vm.routeguide.classic;

public class ClassicPanelShowModel {
    protected int borderIconRes;
    protected boolean borderAnimation;
    protected String defaultLinkText;

    public void reset() {
        borderIconRes = 0;
        borderAnimation = false;
        defaultLinkText = null;
    }

    public int getBorderIconRes() { return borderIconRes; }
    public void setBorderIconRes(int res) { borderIconRes = res; }
    public boolean needsBorderAnimation() { return borderAnimation; }
    public void setBorderAnimation(boolean animate) { borderAnimation = animate; }
    public String getDefaultLinkText() { return defaultLinkText; }
    public void setDefaultLinkText(String text) { defaultLinkText = text; }

    @Override
    public String toString() { return "border=" + borderIconRes + ", link=" + defaultLinkText; }
}
