/*
 * Tests the small-screen left and right bucket components against a hand-built module view that
 * holds one priority bucket per side. Each component finds its bucket by id in that module and
 * loads its configured items on enter. On exit it removes them again. The test reads the item
 * registry, the bucket's child views and the layout margins to confirm each step.
 */
package com.baidu.navisdk.pronavi.smallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.pageframe.store.ModelStore;
import com.baidu.navisdk.pronavi.smallscreen.bucket.RGSSLeftBucketComponent;
import com.baidu.navisdk.pronavi.smallscreen.bucket.RGSSRightBucketComponent;
import com.baidu.navisdk.pronavi.smallscreen.bucket.item.RGSSRefreshBtnItem;
import com.baidu.navisdk.pronavi.smallscreen.bucket.item.RGSSRefreshItem;
import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.ui.widget.bucket.BNViewPriorityBucket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallScreenBucketsTest {
    /**
     * Robolectric builds and sets up a real activity, so the views and the UI context get a live
     * context and resources.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final UiContext uiContext = new UiContext(activity, new ModelStore());

    /**
     * Builds the parent that the components search: two empty priority buckets with the left and
     * right ids. Each gets MarginLayoutParams, so the left component's margins can be written into
     * them.
     */
    private FrameLayout moduleView() {
        FrameLayout module = new FrameLayout(activity);
        for (int id : new int[] {R.id.nsdk_ss_rg_left_bucket, R.id.nsdk_ss_rg_right_bucket}) {
            BNViewPriorityBucket bucket = new BNViewPriorityBucket(activity);
            bucket.setId(id);
            module.addView(bucket, new ViewGroup.MarginLayoutParams(-2, -2));
        }
        return module;
    }

    /** Each side binds its bucket in the module view, loads its configured items with their margins, and drops them on exit. */
    @Test
    public void sideBucketsLoadAndDropTheirItems() {
        FrameLayout module = moduleView();
        RGSSLeftBucketComponent left = new RGSSLeftBucketComponent(uiContext);
        // createContentView returns the bucket that already exists in the module under the left
        // id, the same instance, not a newly inflated view.
        assertSame(module.findViewById(R.id.nsdk_ss_rg_left_bucket), left.createContentView(0, module));
        left.onEnter();
        RGSSRefreshBtnItem refresh = left.getItem(52, RGSSRefreshBtnItem.class);
        assertNotNull(refresh);
        // Item 52 is registered as a refresh-button item, so asking for the same id with the other
        // refresh class gives null: getItem matches the type as well as the id.
        assertNull(left.getItem(52, RGSSRefreshItem.class));
        // The only left item's view becomes the bucket's first child.
        assertSame(refresh.getItemView(), left.getChildViews()[0]);
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) left.getContentView().getLayoutParams();
        // Bottom 10 and top 5 come from the left component; the bucket was added with no margins,
        // so they were applied on enter.
        assertEquals(10, margins.bottomMargin);
        assertEquals(5, margins.topMargin);
        // With no module to search, no content view is found and null is returned.
        assertNull(left.createContentView(0, null));

        RGSSRightBucketComponent right = new RGSSRightBucketComponent(uiContext);
        right.createContentView(0, module);
        right.onEnter();
        assertEquals(1, right.getChildViews().length);
        // Object.class accepts any item type, so this only checks that id 51 is registered on the
        // right.
        assertNotNull(right.getItem(51, Object.class));
        // onExit unregisters the item and also removes its view, leaving the right bucket with
        // zero children.
        right.onExit();
        assertNull(right.getItem(51, Object.class));
        assertEquals(0, ((ViewGroup) module.findViewById(R.id.nsdk_ss_rg_right_bucket)).getChildCount());

        // Once the bucket is GONE, getChildViews returns null rather than an empty array.
        right.getContentView().setVisibility(View.GONE);
        assertNull(right.getChildViews());
    }
}
