/*
 * Checks RGSmallScreenBaseUiFrame through a subclass that records its init hooks in a static list.
 * The constructor picks its modules by the context's car mode. onCreate and onDestroy set and
 * clear the frame as the logic interceptor. API 10002 registers modules by name, and a second
 * root-view load detaches the first root. The steps share one phone context and one frame.
 */
package com.baidu.navisdk.pronavi.smallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.navisdk.apicenter.ApiRequest;
import com.baidu.navisdk.pageframe.store.ModelStore;
import com.baidu.navisdk.pronavi.logic.i.LogicInterceptorHost;
import com.baidu.navisdk.pronavi.smallscreen.uiframe.RGSmallScreenBaseUiFrame;
import com.baidu.navisdk.pronavi.ui.base.RGUiModuleGroup;
import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.ui.widget.RGRootViewFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RGSmallScreenBaseUiFrameTest {

    static class Frame extends RGSmallScreenBaseUiFrame<UiContext> {
        /**
         * The list is static and shared by every Frame, so the test clears it before building any.
         */
        static final List<String> hooks = new ArrayList<>();
        /**
         * Constructing a Frame runs the hooks: preInit first, then exactly one of the car-only or
         * phone-only module inits.
         */
        Frame(UiContext context) { super(context, null); }
        @Override protected void preInit() { hooks.add("pre"); }
        @Override protected void initOnlyICarModule() { hooks.add("icar"); }
        @Override protected void initOnlyPhoneModule() { hooks.add("phone"); }
    }

    /** The frame picks its modules by car mode, holds the interceptor while created, registers modules by API 10002 and inflates one root at a time. */
    @Test
    public void smallScreenFrameLifecycleApiAndRootView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UiContext car = new UiContext(activity, new ModelStore());
        // The car context is built before the phone context, so the expected order is pre, icar,
        // pre, phone.
        car.setICarMode(true);
        Frame.hooks.clear();
        new Frame(car);
        UiContext phone = new UiContext(activity, new ModelStore());
        Frame frame = new Frame(phone);
        assertEquals(Arrays.asList("pre", "icar", "pre", "phone"), Frame.hooks);

        LogicInterceptorHost host = new LogicInterceptorHost();
        phone.setInterceptorHost(host);
        frame.onCreate();
        assertSame(frame, host.getInterceptor());
        // After onCreate, the map controller is in portrait mode exactly when the context's
        // orientation is not landscape.
        assertEquals(phone.getOrientation() != Configuration.ORIENTATION_LANDSCAPE, phone.getMapController().isPortraitMode());
        frame.onDestroy();
        assertNull(host.getInterceptor());

        // API 10002 returns null but records the named module. An empty name adds nothing, which
        // leaves one module.
        assertNull(frame.handleApi(new ApiRequest(10002).put("module", "RGGuidePanel")));
        frame.handleApi(new ApiRequest(10002).put("module", ""));
        assertEquals(Arrays.asList("RGGuidePanel"), frame.getCurrentModules());

        FrameLayout parent = new FrameLayout(activity);
        ViewGroup first = frame.loadUiFrameRootView(activity, 7);
        assertTrue(first instanceof RGRootViewFrameLayout);
        parent.addView(first);
        // Loading the root a second time detaches the first root from its parent, and the module
        // group's root frame 0 becomes the second root.
        ViewGroup second = frame.loadUiFrameRootView(activity, 7);
        assertNull(first.getParent());
        RGUiModuleGroup<UiContext> group = (RGUiModuleGroup<UiContext>) frame.getModuleGroup();
        assertSame(second, group.getRootFrame(0, null));
        parent.addView(second);
        // Creating and then releasing the group removes the root from its parent.
        group.create();
        group.release();
        assertNull(second.getParent());
    }
}
