/*
 * Builds XLXMapViewPackage's view managers in setUp, after setting map type 0 and initialising
 * XLXMapRegister. The tests take them by position: 0 is XLXMapViewManager, 1 XLXMapNavViewManager
 * and 2 XLXBaiduPanoramaViewManager. Each test creates views, sends named commands and prop
 * updates as React would, and reads the emitted events back, using last() for the newest event of
 * a kind. mapView mounts a view in an exactly measured 1080 × 1920 parent so that screen positions
 * and fit-to-box logic work on real dimensions; tap sends a down and up pair. Route planning and
 * panorama loading are expected to fail with error codes on this host.
 */
package com.meltara.map.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.mapapi.map.TextureMapView;
import com.brirodor.testing.ReactTestHost;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.meltara.map.XLXMapRegister;
import com.meltara.map.XLXMapViewPackage;
import com.meltara.map.activity.XLXBaiduNavActivity;
import com.meltara.map.activity.XLXForegroundService;
import com.meltara.map.protocol.XLXMapViewProtocol;
import com.meltara.map.view.XLXBaiduMapView;
import com.rallalia.ZJBaseUtils.Activity.ZJAppStateHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The XLXMapView, XLXMapNavView and MapPanoView managers, made by XLXMapViewPackage as the app does. */
@RunWith(RobolectricTestRunner.class)
public class MapViewsTest {
    private ReactApplicationContext context;
    private ThemedReactContext themed;
    private List<ViewManager> managers;

    @Before
    public void setUp() {
        context = ReactTestHost.context();
        // Map type 0 gives the Baidu views, which the fallback test checks are TextureMapView;
        // initMap runs before any manager creates a view.
        XLXMapRegister.getInstance().setMapType(0);
        XLXMapRegister.getInstance().initMap(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        themed = ReactTestHost.themed(context, activity);
        managers = new XLXMapViewPackage().createViewManagers(context);
    }

    /**
     * The latitude and longitude keys that the commands read.
     */
    private static JavaOnlyMap point(double lat, double lng) {
        return JavaOnlyMap.of("latitude", lat, "longitude", lng);
    }

    /** Marker props; the nested position as a bridge map's toHashMap gives it. */
    private static JavaOnlyMap marker(double lat, double lng) {
        java.util.HashMap<String, Object> position = new java.util.HashMap<>();
        position.put("latitude", lat);
        position.put("longitude", lng);
        return JavaOnlyMap.of("position", position, "icon", "Icon_blue_passenger");
    }

    private static ReadableMap last(String event) {
        List<Object> events = ReactTestHost.viewEvents(event);
        // Returns null when no event of that name was sent, so an assertion on it fails with
        // NullPointerException rather than a wrong value.
        return events.isEmpty() ? null : (ReadableMap) events.get(events.size() - 1);
    }

    /** A map view in a laid-out 1080 x 1920 parent, as React mounts it. */
    private ViewGroup mapView(XLXMapViewManager manager) {
        // Every view made here has tag 11; createView's remaining arguments are null.
        ViewGroup view = manager.createView(11, themed, null, null, null);
        FrameLayout parent = new FrameLayout(themed);
        parent.addView(view, new FrameLayout.LayoutParams(1080, 1920));
        // EXACTLY specs force the 1080 × 1920 size, so the map's centre falls on pixel (540, 960).
        parent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1080, 1920);
        return view;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down then up at the same point, 50 ms apart, so the view sees a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void mapViewPicksItsProviderAndFallsBackToBaidu() {
        XLXMapViewManager manager = (XLXMapViewManager) managers.get(0);
        assertEquals("XLXMapView", manager.getName());
        ViewGroup view = manager.createView(3, themed, null, null, null);
        XLXMapViewProtocol map = manager.mapView(view);
        assertTrue(view instanceof TextureMapView);
        // A Baidu view is registered under its map id as a string, and onDropViewInstance removes
        // it at the end.
        assertSame(map, XLXMapRegister.getInstance().getExtra(String.valueOf(((XLXBaiduMapView) map).getMapId())));
        ShadowLooper.idleMainLooper();
        // Exactly one onMapReady arrives for the view once the main looper has idled.
        assertEquals(1, ReactTestHost.viewEvents("onMapReady").size());

        // Google's map needs Google Play services, which this host lacks
        XLXMapRegister.getInstance().setMapType(1);
        assertTrue(manager.createView(4, themed, null, null, null) instanceof TextureMapView);
        // The fallback also sets the register's map type back to 0.
        assertEquals(0, XLXMapRegister.getInstance().getMapType());

        // AMap's views take commands through the same protocol (their renderer is native and stays dark)
        XLXMapRegister.getInstance().setMapType(2);
        ViewGroup gaode = manager.createView(5, themed, null, null, null);
        assertTrue(gaode instanceof com.meltara.map.view.XLXGaodeMapView);
        manager.receiveCommand(gaode, "requestMapInfo", JavaOnlyArray.of(1));
        // The last bridge call's first argument is the view tag 5, so the onMapInfo event went to
        // the AMap view.
        assertEquals(5, ReactTestHost.calls.get(ReactTestHost.calls.size() - 1).args[0]);
        assertTrue(last("onMapInfo").hasKey("mapReviewNo"));
        // Type 3 gives XLXCNGMapView; the type is then set back to 0 before the Baidu view is
        // dropped.
        XLXMapRegister.getInstance().setMapType(3);
        assertTrue(manager.createView(6, themed, null, null, null) instanceof com.meltara.map.view.XLXCNGMapView);
        XLXMapRegister.getInstance().setMapType(0);

        manager.onDropViewInstance(view);
        assertNull(XLXMapRegister.getInstance().getExtra(String.valueOf(((XLXBaiduMapView) map).getMapId())));
    }

    @Test
    public void mapViewMovesAndReportsTheMap() {
        XLXMapViewManager manager = (XLXMapViewManager) managers.get(0);
        ViewGroup view = mapView(manager);
        // The zoom prop is 14, but requestMapInfo later reports the center command's own zoom, 15.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("zoom", 14.0)));
        JavaOnlyMap center = point(31.23, 121.47);
        center.putDouble("zoom", 15);
        manager.receiveCommand(view, "center", JavaOnlyArray.of(center));
        ShadowLooper.idleMainLooper();
        assertEquals(31.23, last("onMapStatusChange").getMap("center").getDouble("latitude"), 1e-9);

        manager.receiveCommand(view, "requestMapInfo", new JavaOnlyArray());
        assertEquals(15.0, last("onMapInfo").getDouble("zoom"), 1e-6);
        XLXMapRegister.getInstance().language = "en";
        // With language "en", mapReviewNo holds the English text that starts with "Map Partner".
        manager.receiveCommand(view, "requestMapInfo", JavaOnlyArray.of(1));
        assertTrue(last("onMapInfo").getString("mapReviewNo").startsWith("Map Partner"));

        // the centre maps to the middle of the view
        int mapId = ((XLXBaiduMapView) manager.mapView(view)).getMapId();
        ReactTestHost.TestCallback screen = ReactTestHost.callback();
        new com.meltara.map.module.XLXMapTool(context).getLatLng2Screen(mapId, JavaOnlyMap.of("position", point(31.23, 121.47)), screen);
        Object[] xy = screen.await();
        // The callback's x is at index 1 and y at index 2; index 0 is not checked.
        assertEquals(540, xy[1]);
        assertEquals(960, xy[2]);

        // a line shown whole: the map centres on its box
        JavaOnlyMap line = JavaOnlyMap.of("points", JavaOnlyArray.of(point(30.0, 120.0), point(30.2, 120.4)), "isShowAll", true);
        manager.receiveCommand(view, "addPolyline", JavaOnlyArray.of(1, line));
        // The box from (30.0, 120.0) to (30.2, 120.4) has its centre at (30.1, 120.2); the test
        // waits until the latitude reaches 30.1, then checks the longitude.
        ReactTestHost.idleUntil(() -> Math.abs(last("onMapStatusChange").getMap("center").getDouble("latitude") - 30.1) < 1e-6);
        assertEquals(120.2, last("onMapStatusChange").getMap("center").getDouble("longitude"), 1e-6);
    }

    @Test
    public void mapViewMarkersAnswerTaps() {
        XLXMapViewManager manager = (XLXMapViewManager) managers.get(0);
        ViewGroup view = mapView(manager);
        manager.receiveCommand(view, "center", JavaOnlyArray.of(point(31.23, 121.47)));
        manager.receiveCommand(view, "addMarker", JavaOnlyArray.of("car", marker(31.23, 121.47)));
        // Marker taps are enabled as a prop after the marker is added and before the view is
        // tapped.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("canClickMarker", true)));
        ShadowLooper.idleMainLooper();

        // The marker sits at the map centre, which this layout puts at (540, 960), so the tap hits
        // it and no blank click is sent.
        tap(view, 540, 960);
        assertEquals(1, ReactTestHost.viewEvents("onClickMarker").size());
        assertEquals(0, ReactTestHost.viewEvents("onMapClickBlank").size());

        manager.receiveCommand(view, "delMarker", JavaOnlyArray.of(JavaOnlyArray.of("car")));
        // With the marker deleted the same tap is a blank click at the centre's latitude, and the
        // last onMapTouch carries action 0, ACTION_DOWN.
        tap(view, 540, 960);
        assertEquals(1, ReactTestHost.viewEvents("onClickMarker").size());
        assertEquals(31.23, last("onMapClickBlank").getDouble("latitude"), 1e-6);
        assertEquals(0, last("onMapTouch").getInt("action"));
    }

    @Test
    public void mapViewPlaysATrack() {
        XLXMapViewManager manager = (XLXMapViewManager) managers.get(0);
        ViewGroup view = mapView(manager);
        manager.receiveCommand(view, "addMarker", JavaOnlyArray.of("car", marker(30.0, 120.0)));
        manager.receiveCommand(view, "setDeviceAnimMark", JavaOnlyArray.of("car"));
        // Three points: 0.01 degrees east, then 0.01 north.
        manager.receiveCommand(view, "setDeviceAnimData", JavaOnlyArray.of(JavaOnlyArray.of(point(30.0, 120.0), point(30.0, 120.01), point(30.01, 120.01))));
        for (int i = 0; i < 5; i++) {
            manager.receiveCommand(view, "deviceAnimAccelerate", new JavaOnlyArray());
        }
        // the top level is 5: the fifth step changes nothing
        assertEquals(5, last("onPathPlayEvent").getInt("playSpeedLv"));
        manager.receiveCommand(view, "deviceAnimPlay", new JavaOnlyArray());
        ReactTestHost.idleUntil(() -> "end".equals(last("onPathPlayEvent").getString("event")));
        ShadowLooper.idleMainLooper();
        List<Object> events = ReactTestHost.viewEvents("onPathPlayEvent");
        ReadableMap lastPosition = null;
        // Only the last position event counts; it must be the final point, with y 30.01 and index
        // 2.
        for (Object event : events) {
            if ("position".equals(((ReadableMap) event).getString("event"))) {
                lastPosition = (ReadableMap) event;
            }
        }
        assertEquals(30.01, lastPosition.getDouble("y"), 1e-9);
        assertEquals(2, lastPosition.getInt("idx"));

        manager.receiveCommand(view, "deviceAnimPause", new JavaOnlyArray());
        // Pausing emits its event right away, without idling the looper.
        assertEquals("pause", last("onPathPlayEvent").getString("event"));
    }

    @Test
    public void mapViewFitsTheFenceIntoTheMap() {
        XLXMapViewManager manager = (XLXMapViewManager) managers.get(0);
        ViewGroup view = mapView(manager);
        manager.receiveCommand(view, "center", JavaOnlyArray.of(point(31.23, 121.47)));
        // A 1000 m radius around the centre set just before.
        manager.receiveCommand(view, "addFence", JavaOnlyArray.of(JavaOnlyMap.of("radius", 1000, "unit", "m")));
        // Forty idle passes let the map settle on the fence before the zoom is read.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
        }
        manager.receiveCommand(view, "requestMapInfo", new JavaOnlyArray());
        double zoom = last("onMapInfo").getDouble("zoom");
        // At zoom z the equator spans 256 × 2^z pixels for 40075016.686 m, so at zoom 14 a 1000 m
        // radius is about 105 px.
        double radiusPx = 1000 * 256 * Math.pow(2, zoom) / 40075016.686;
        // between an eighth and a third of the map's width
        assertTrue(String.valueOf(radiusPx), radiusPx >= 1080 / 8 && radiusPx <= 1080 / 3);
        manager.receiveCommand(view, "delFence", new JavaOnlyArray());
        // After delFence the mounting parent holds just the map view.
        assertEquals(1, ((ViewGroup) view.getParent()).getChildCount());
    }

    @Test
    public void navViewPlansRoutes() {
        XLXMapNavViewManager manager = (XLXMapNavViewManager) managers.get(1);
        ReactTestHost.TestPromise tooShort = ReactTestHost.promise();
        // A single point is refused at once with code "571".
        manager.startRoutePlan(JavaOnlyArray.of(point(30.0, 120.0)), tooShort);
        assertEquals("571", tooShort.code);
        // route planning runs on a server that can't be reached from here
        ReactTestHost.TestPromise planned = ReactTestHost.promise();
        manager.startRoutePlan(JavaOnlyArray.of(point(30.0, 120.0), point(30.1, 120.1)), planned);
        // With no server reachable, the promise settles with code "-1".
        assertEquals("-1", planned.await().code);

        ViewGroup view = manager.createView(21, themed, null, null, null);
        // The command form takes the points wrapped in one more array and reports through
        // onDidRoutePlan instead of a promise.
        manager.receiveCommand(view, "startRoutePlan", JavaOnlyArray.of(JavaOnlyArray.of(point(30.0, 120.0), point(30.1, 120.1))));
        ShadowLooper.idleMainLooper();
        assertEquals(-1, last("onDidRoutePlan").getInt("code"));
    }

    @Test
    public void navViewOpensTheGuidanceScreen() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The helper is registered before host is built so its lifecycle callbacks can record it;
        // the guidance intent is then found among host's started activities.
        ZJAppStateHelper.register(app, null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        XLXMapNavViewManager manager = (XLXMapNavViewManager) managers.get(1);
        ViewGroup view = manager.createView(22, themed, null, null, null);
        manager.receiveCommand(view, "showNaviView", new JavaOnlyArray());
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(XLXBaiduNavActivity.class.getName(), intent.getComponent().getClassName());

        // The guidance activity is built from the captured intent; its start leads to an
        // onRequestUpdateData event, and the first receiveEvent call goes to view tag 22.
        ActivityController<XLXBaiduNavActivity> navigation = Robolectric.buildActivity(XLXBaiduNavActivity.class, intent).setup();
        ReactTestHost.idleUntil(() -> !ReactTestHost.viewEvents("onRequestUpdateData").isEmpty());
        assertEquals(22, ReactTestHost.calls.stream().filter(call -> "receiveEvent".equals(call.method)).findFirst().get().args[0]);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(XLXForegroundService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records the start, so the service is created by hand; it then runs in
        // the foreground with notification id 1.
        XLXForegroundService foreground = Robolectric.buildService(XLXForegroundService.class, service).create().get();
        assertEquals(1, shadowOf(foreground).getLastForegroundNotificationId());

        // Tearing the activity down sends onExitNavView once and stops the same service.
        navigation.pause().stop().destroy();
        assertEquals(1, ReactTestHost.viewEvents("onExitNavView").size());
        assertEquals(service.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
    }

    @Test
    public void panoramaReportsLoadErrors() {
        XLXBaiduPanoramaViewManager manager = (XLXBaiduPanoramaViewManager) managers.get(2);
        PanoramaView view = manager.createView(31, themed, null, null, null);
        // Centring the panorama starts a load that fails on this host, reported as code -1 on
        // onLoadErrorEvent.
        manager.receiveCommand(view, "center", JavaOnlyArray.of(point(39.9, 116.4)));
        ShadowLooper.idleMainLooper();
        assertEquals(-1, last("onLoadErrorEvent").getInt("code"));
        manager.onDropViewInstance(view);
    }
}
