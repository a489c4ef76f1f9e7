/* Stand-in for the navigation SDK host (not in the tree, not served): the main route-guide UI frame of a vehicle's page, laid out in the page's container; it
   stays alive under the frames pushed over it. */
package com.baidu.navisdk.pronavi.base;

import android.view.ViewGroup;

import com.baidu.navisdk.pronavi.car.CarNavBase;
import com.baidu.navisdk.pronavi.ui.base.RGUiFrame;

public class RGDefaultBaseUiFrame extends RGUiFrame<CarNavBase> {
    protected final ViewGroup container;

    public RGDefaultBaseUiFrame(String name, CarNavBase context, ViewGroup container) {
        super(name, context, container, true);
        this.container = container;
    }

    @Override
    public boolean isKeepAlive() { return true; }

    public void initFrame() { mUiFrameRootView = container; }
}
