/*
 * Tests the ordered item ids that each bucket configuration lays out per side. It covers the
 * lane-line car layout and the truck, new-energy and small-screen variants. It also tests that the
 * vehicle bucket components use their vehicle's configuration and create one child view per
 * configured item. A run with a landscape qualifier tests the default layout's left list outside
 * navigation.
 */
package com.baidu.navisdk.pronavi.ui.bucket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.navisdk.pageframe.store.ModelStore;
import com.baidu.navisdk.pronavi.newenergy.ui.bucket.component.RGNewEnergyLeftBuckComponent;
import com.baidu.navisdk.pronavi.newenergy.ui.bucket.component.RGNewEnergyRightBuckComponent;
import com.baidu.navisdk.pronavi.newenergy.ui.bucket.config.NewEnergyBucketConfig;
import com.baidu.navisdk.pronavi.smallscreen.bucket.SmallScreenBucketConfig;
import com.baidu.navisdk.pronavi.truck.ui.bucket.component.RGTruckLeftBuckComponent;
import com.baidu.navisdk.pronavi.truck.ui.bucket.config.RGTruckBucketConfig;
import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem;
import com.baidu.navisdk.pronavi.ui.bucket.config.LaneLineBucketConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BucketConfigsTest {
    /**
     * The activity runs in the default portrait configuration unless a test sets qualifiers.
     */
    private final UiContext uiContext = new UiContext(Robolectric.buildActivity(Activity.class).setup().get(), new ModelStore());

    /**
     * Collects ids in list order, so the assertions check both which items appear and their order.
     */
    private static List<Integer> ids(List<BucketItem> items) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (BucketItem item : items) ids.add(item.id);
        return ids;
    }

    /** Navigating in portrait: the lane-line layout per side; the truck adds its item last, the new-energy one its grouped item at the end. */
    @Test
    public void sideItemsPerVehicle() {
        LaneLineBucketConfig car = new LaneLineBucketConfig(uiContext);
        // The car's left side has five items and its right side nine.
        assertEquals(Arrays.asList(2, 38, 3, 48, 49), ids(car.getLeftItems()));
        assertEquals(Arrays.asList(28, 40, 41, 46, 50, 19, 29, 24, 23), ids(car.getRightItems()));
        // The truck's left list is the car's left list with 110 appended as the sixth id.
        assertEquals(Arrays.asList(2, 38, 3, 48, 49, 110), ids(new RGTruckBucketConfig(uiContext).getLeftItems()));
        // The new-energy right list ends with item 47, in group 19 and linked to 46 and 50, the
        // two ids that also sit in the car's right list.
        List<BucketItem> right = new NewEnergyBucketConfig(uiContext).getRightItems();
        BucketItem charge = right.get(right.size() - 1);
        assertEquals(47, charge.id);
        assertEquals(19, charge.groupId);
        assertEquals(Arrays.asList(46, 50), charge.linkedIds);

        SmallScreenBucketConfig small = new SmallScreenBucketConfig(uiContext);
        // Small screen: left holds only 52, linked to 54 then 53; right holds only 51.
        assertEquals(Arrays.asList(52), ids(small.getLeftItems()));
        assertEquals(Arrays.asList(54, 53), small.getLeftItems().get(0).linkedIds);
        assertEquals(Arrays.asList(51), ids(small.getRightItems()));
    }

    /** The truck and new-energy buckets take their vehicle's configuration and show one view per item of their side. */
    @Test
    public void vehicleBucketsShowTheirItems() {
        RGTruckLeftBuckComponent truck = new RGTruckLeftBuckComponent(uiContext);
        truck.create();
        assertTrue(truck.getBucketConfig() instanceof RGTruckBucketConfig);
        // After create the truck bucket holds six children, one per truck left id, and the item at
        // index 5 has id 110, the truck item.
        assertEquals(6, truck.getBucket().getChildCount());
        assertEquals(110, truck.getBucket().getItems().get(5).getId());

        RGNewEnergyRightBuckComponent right = new RGNewEnergyRightBuckComponent(uiContext);
        right.create();
        assertTrue(right.getBucketConfig() instanceof NewEnergyBucketConfig);
        // After create, the new-energy right bucket holds ten children and the new-energy left
        // bucket holds five.
        assertEquals(10, right.getBucket().getChildCount());
        RGNewEnergyLeftBuckComponent left = new RGNewEnergyLeftBuckComponent(uiContext);
        left.create();
        assertEquals(5, left.getBucket().getChildCount());
    }

    /** Outside navigation in landscape the default layout's landscape items show, and the portrait-only ones don't. */
    @Test
    @Config(qualifiers = "land")
    public void defaultLayoutInLandscape() {
        // Off the nav page in landscape the left list is 111, 48, 49: ids 2, 38 and 3 drop out and
        // 111 comes first.
        uiContext.setInNavPage(false);
        assertEquals(Arrays.asList(111, 48, 49), ids(new LaneLineBucketConfig(uiContext).getLeftItems()));
    }
}
