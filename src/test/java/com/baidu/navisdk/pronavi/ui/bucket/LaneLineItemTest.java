/*
 * Tests that the lane-line bucket item takes its visibility from an API query to the lane-line
 * component and from the guide panel mode. The API handler's answer is switched by the test
 * through a field.
 */
package com.baidu.navisdk.pronavi.ui.bucket;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.navisdk.apicenter.ApiResult;
import com.baidu.navisdk.pageframe.store.ModelStore;
import com.baidu.navisdk.pronavi.data.vm.routeguide.RouteGuideViewModel;
import com.baidu.navisdk.pronavi.ui.base.RGUiComponent;
import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem;
import com.baidu.navisdk.pronavi.ui.bucket.item.concrete.LaneLineItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaneLineItemTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final UiContext uiContext = new UiContext(activity, new ModelStore());
    /**
     * Answer returned for API 10001; false until the test sets it.
     */
    private boolean laneAvailable;

    /** The lane item shows while the lane-line component has lanes and the guide panel is in its normal mode; its extra box stays hidden. */
    @Test
    public void laneItemFollowsLanesAndPanelMode() {
        // The handler is registered under the lane-line component's name. Request 10001 returns
        // laneAvailable, and any other id gets null.
        uiContext.apiCenter().register("RGNormalLaneLineComponent",
                request -> request.getApiId() == 10001 ? ApiResult.create().setResultA(laneAvailable) : null);
        // A bare component, created and resumed, serves as the item's owner.
        RGUiComponent<UiContext> owner = new RGUiComponent<>(uiContext);
        owner.create();
        owner.resume();
        LaneLineItem item = new LaneLineItem(uiContext, new BucketItem(48), owner);
        // Building the item view runs the first check; with no lanes it starts GONE.
        ViewGroup root = (ViewGroup) item.getItemView(new FrameLayout(activity), 1, false);
        assertEquals(View.GONE, root.getVisibility());
        assertEquals(View.GONE, item.getLaneView().extraView().getVisibility());
        // The lane view's content is a direct child of the item root.
        assertEquals(root, item.getLaneView().contentView().getParent());

        // Changing the flag does nothing by itself; refreshVisible queries the API again.
        laneAvailable = true;
        item.refreshVisible();
        assertEquals(View.VISIBLE, root.getVisibility());

        // Panel mode 2 hides the item even though lanes are available.
        uiContext.getViewModel(RouteGuideViewModel.class).guidePanelMode().setValue(2);
        assertEquals(View.GONE, root.getVisibility());

        // onDestroy removes the content from the root, leaving no children.
        item.onDestroy();
        assertEquals(0, root.getChildCount());
    }
}
