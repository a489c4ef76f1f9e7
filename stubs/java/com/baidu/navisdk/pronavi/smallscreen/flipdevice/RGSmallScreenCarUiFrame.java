/* Stand-in for the navigation SDK host (not in the tree, not served): the car's small-screen UI frame on a flip device's outer screen, pushed over the page's
   main frame; it starts from the saved state it is given. */
package com.baidu.navisdk.pronavi.smallscreen.flipdevice;

import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.navisdk.pronavi.smallscreen.uiframe.RGSmallScreenBaseUiFrame;
import com.baidu.navisdk.pronavi.smallscreen.uiframe.SmallScreenUiFrame;

public class RGSmallScreenCarUiFrame extends RGSmallScreenBaseUiFrame<SmallScreenUiFrame> {
    private final Bundle bundle;

    public RGSmallScreenCarUiFrame(SmallScreenUiFrame context, ViewGroup container, Bundle bundle) {
        super(context, container);
        this.bundle = bundle;
    }

    public void initOuterScreenFrame() { restoreState(bundle); }
}
