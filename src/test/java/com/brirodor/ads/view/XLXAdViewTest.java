/*
 * Tests the ad view component: XLXAdViewManager from XLXAdModulePackage, its name, commands and
 * events, and loads through Calretra and through a platform whose class is absent. setUp resets ad
 * state, inits the manager, creates a view in a themed context around a real activity, sets its
 * height, and then clears the host's recorded calls. load sets viewHit and the platform, lays the
 * view out, sends loadData, and returns the last kOnDidLoadData view event.
 */
package com.brirodor.ads.view;

import android.app.Activity;

import com.brirodor.ads.AdsTestSupport;
import com.brirodor.ads.Default.XLXAdModulePackage;
import com.brirodor.ads.XLXAdsManager;
import com.brirodor.testing.ReactTestHost;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XLXAdViewTest {
    private ReactApplicationContext context;
    private XLXAdViewManager manager;
    private XLXAdView view;

    @Before
    public void setUp() {
        context = AdsTestSupport.reset(true);
        XLXAdsManager.getInstance().init(RuntimeEnvironment.getApplication());
        manager = (XLXAdViewManager) new XLXAdModulePackage().createViewManagers(context).get(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = manager.createViewInstance(ReactTestHost.themed(context, activity));
        // The height 250.7 is kept as the whole number 250 in adHeight.
        manager.height(view, 250.7);
        // the app's own foreground message for the new activity
        ReactTestHost.calls.clear();
    }

    /**
     * Returns the latest answer rather than the first, so load can be called more than once on the
     * same view.
     */
    private ReadableMap load(int platformType, String viewHit) {
        XLXAdsManager.getInstance().updateConfig(AdsTestSupport.config("viewHit", viewHit));
        manager.platformType(view, platformType);
        // React sets the props before the first layout, which builds the view's platform manager.
        view.layout(0, 0, 360, 250);
        manager.receiveCommand(view, "loadData", JavaOnlyArray.of(new JavaOnlyMap()));
        // Idling the main looper lets the load post its answer before the events are read.
        ShadowLooper.idleMainLooper();
        List<Object> events = ReactTestHost.viewEvents(XLXAdViewManager.kOnDidLoadData);
        return (ReadableMap) events.get(events.size() - 1);
    }

    @Test
    public void viewLoadsThroughTheCalretraPlatformAndReportsNoAd() {
        assertEquals("XLXAdView", manager.getName());
        // reload is exported as command 3, and the events include onDidClose.
        assertEquals(Integer.valueOf(3), manager.getCommandsMap().get("reload"));
        assertTrue(((Map) manager.getExportedCustomDirectEventTypeConstants()).containsKey("onDidClose"));
        assertEquals(250, view.adHeight);

        // The Calretra load ends with code -1.
        assertEquals(-1, load(XLXAdsManager.PlatformType.Calretra.getValue(), "0,0,100").getInt("code"));
        // The request itself was reported to the engine's ad queue.
        assertEquals(1, AdsTestSupport.engineEvents("XLXUser.queueMsg").size());

        // A reload asks again; the ad's container stays in the view.
        manager.receiveCommand(view, "reload", JavaOnlyArray.of());
        ShadowLooper.idleMainLooper();
        assertEquals(2, AdsTestSupport.engineEvents("XLXUser.queueMsg").size());
        assertEquals(1, view.getChildCount());
    }

    @Test
    public void platformWithoutItsClassFallsBackToThePlainManager() {
        // Mediatom's view manager is not in the app: the plain manager refuses with "-1".
        assertEquals(-1, load(XLXAdsManager.PlatformType.Mediatom.getValue(), "0,100,0").getInt("code"));
        // No queueMsg event is sent: the plain manager refuses without reporting a request.
        assertEquals(0, AdsTestSupport.engineEvents("XLXUser.queueMsg").size());
    }
}
