/* Stand-in for the navigation SDK host (not in the tree, not served): a cloud-configured scale of one UI style, per orientation. */
package com.baidu.navisdk.model.datastruct;

public class ScaleConfig2 {
    protected final float landscapeScale, portraitScale;

    public ScaleConfig2(float landscapeScale, float portraitScale) {
        this.landscapeScale = landscapeScale;
        this.portraitScale = portraitScale;
    }

    public float getLandscapeScale() { return landscapeScale; }
    public float getPortraitScale() { return portraitScale; }
}
