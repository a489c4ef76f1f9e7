/*
 * Robolectric tests that drive the map package's native modules and view managers the way
 * JavaScript would. They read back what the package sent through ReactTestHost's recorded events,
 * callbacks and promises. Each test first calls createPackage, which initialises the map SDK and
 * fills parts with every module and view manager by name, then casts the entries it needs. Posted
 * UI work runs only when the main looper is idled, so tests idle it before asserting, directly or
 * through idleUntil and await.
 */
package com.brivofen.baidu_map.view_manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.map.MapView;
import com.brirodor.testing.ReactTestHost;
import com.brivofen.baidu_map.IFYBaiduMapPackage;
import com.brivofen.baidu_map.act.FenceAddActivity;
import com.brivofen.baidu_map.module.IFYBaiduMapViewModule;
import com.brivofen.baidu_map.module.IFYGpsLocationModule;
import com.brivofen.baidu_map.module.IFYGpsUtilModule;
import com.brivofen.baidu_map.module.IFYOpenPageModule;
import com.meltara.map.XLXMapRegister;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IFYBaiduMapPackageTest {
    /**
     * JUnit builds a new instance per test, and ReactTestHost.context() clears the recorded calls,
     * so each test's event lists start empty.
     */
    private final ReactApplicationContext context = ReactTestHost.context();
    /**
     * setup() drives the activity through create, start and resume, so it can serve as the host's
     * current activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Maps each module's and view manager's getName() to the object; a later entry with the same
     * name replaces an earlier one.
     */
    private final Map<String, Object> parts = new HashMap<>();

    private void createPackage() {
        // the app agrees to the map SDK's privacy terms at start, before any map package is made
        XLXMapRegister.getInstance().initMap(RuntimeEnvironment.getApplication());
        IFYBaiduMapPackage pkg = new IFYBaiduMapPackage();
        // Modules and view managers share one map, so the tests look both up by the names the
        // package reports.
        for (NativeModule m : pkg.createNativeModules(context)) parts.put(m.getName(), m);
        for (ViewManager v : pkg.createViewManagers(context)) parts.put(v.getName(), v);
    }

    private static JavaOnlyMap point(double lat, double lng) {
        // A JavaOnlyMap in the latitude/longitude shape these modules read.
        return JavaOnlyMap.of("latitude", lat, "longitude", lng);
    }

    @Test
    public void mapViewTakesMarkersByIconNameAndPlaysAPath() {
        createPackage();
        // The panorama view manager must be registered alongside BaiduMapView.
        assertTrue(parts.containsKey("BaiduPanoramaView"));
        IFYBaiduMapViewManager manager = (IFYBaiduMapViewManager) parts.get("BaiduMapView");
        MapView view = manager.createViewInstance(ReactTestHost.themed(context, activity));
        // The events checked below are matched by name only, so this id does not affect which ones
        // are read.
        view.setId(21);
        // an icon given by name (neither asset:// nor file://) comes from the drawable table
        manager.receiveCommand(view, 1, JavaOnlyArray.of(1, JavaOnlyMap.of("position", point(39.90, 116.40),
                "icon", "icon_truck_red", "title", "A")));

        // Three path points: 0.01° north from the start, then 0.01° east.
        manager.receiveCommand(view, 9, JavaOnlyArray.of(JavaOnlyArray.of(point(39.90, 116.40), point(39.91, 116.40), point(39.91, 116.41))));
        manager.receiveCommand(view, 16, JavaOnlyArray.of(1));
        // The same command is sent six times with no arguments.
        for (int i = 0; i < 6; i++) manager.receiveCommand(view, 14, JavaOnlyArray.of());
        manager.receiveCommand(view, 10, JavaOnlyArray.of());
        // Waits up to ten seconds for a path-play event whose "event" field is "pause".
        ReactTestHost.idleUntil(() -> ReactTestHost.viewEvents("toponPathPlayEvent").stream()
                .anyMatch(e -> "pause".equals(((ReadableMap) e).getString("event"))));
        List<Object> events = ReactTestHost.viewEvents("toponPathPlayEvent");
        // six steps up stop at the top speed level
        assertEquals(5, ((ReadableMap) events.get(5)).getInt("playSpeedLv"));
        // Index 6, the first event after those six, is expected to be the first position report.
        ReadableMap first = (ReadableMap) events.get(6);
        // size() - 2 is the event just before the final pause.
        ReadableMap last = (ReadableMap) events.get(events.size() - 2);
        // north first (bearing 0), then east (about 90) to the last point
        assertEquals("position", first.getString("event"));
        assertEquals(0, first.getDouble("angle"), 0.5);
        assertEquals(2, last.getInt("idx"));
        // x carries longitude and y carries latitude: the third point (index 2) is (116.41,
        // 39.91).
        assertEquals(116.41, last.getDouble("x"), 1e-9);
        assertEquals(39.91, last.getDouble("y"), 1e-9);
        assertEquals(90, last.getDouble("angle"), 1);
        assertEquals("pause", ((ReadableMap) events.get(events.size() - 1)).getString("event"));
    }

    @Test
    public void gpsUtilsMeasureAndConvert() {
        createPackage();
        IFYGpsUtilModule utils = (IFYGpsUtilModule) parts.get("IFYGpsUtilModule");
        ReactTestHost.TestCallback distance = ReactTestHost.callback();
        // The points differ by 0.01° of latitude at the same longitude, about 111.2 km × 0.01 ≈
        // 1112 m, checked within 5 m. The first callback argument true marks success.
        utils.getDistance(point(39.90, 116.40), point(39.91, 116.40), distance);
        assertEquals(true, distance.invocations.get(0)[0]);
        assertEquals(1112, (Double) distance.invocations.get(0)[1], 5);

        ReactTestHost.TestCallback same = ReactTestHost.callback();
        utils.latlngConvert("bd09ll", point(39.9, 116.4), same);
        // The converted point is the second callback argument; with bd09ll as the given type the
        // latitude is expected back unchanged.
        assertEquals(39.9, ((ReadableMap) same.invocations.get(0)[1]).getDouble("latitude"), 1e-9);
        ReactTestHost.TestCallback unknown = ReactTestHost.callback();
        utils.latlngArrayConvert("wgs", JavaOnlyArray.of(point(39.9, 116.4)), unknown);
        // An unrecognised type such as "wgs" is expected to answer with false as the first
        // argument.
        assertEquals(false, unknown.invocations.get(0)[0]);

        // Baidu's geocoding service can't be reached from here
        ReactTestHost.TestCallback address = ReactTestHost.callback();
        utils.reverseGeoCode(100, point(39.9, 116.4), address);
        // await idles until the callback fires and expects exactly one argument, false.
        assertArrayEquals(new Object[]{false}, address.await());
    }

    @Test
    public void thirdPartyNavigationGetsTheDestination() {
        createPackage();
        IFYGpsUtilModule utils = (IFYGpsUtilModule) parts.get("IFYGpsUtilModule");
        PackageInfo amap = new PackageInfo();
        amap.packageName = IFYGpsUtilModule.GAODE_PACKAGENAME;
        // Installing a package under this name in Robolectric's package manager makes
        // supportNavMap see it, so "gaode" is expected to be the only entry.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        ReactTestHost.TestCallback supported = ReactTestHost.callback();
        utils.supportNavMap(supported);
        assertEquals(JavaOnlyArray.of("gaode"), supported.invocations.get(0)[0]);

        // Amap takes GCJ-02: the BD-09 destination is converted first
        utils.openThridNav(JavaOnlyMap.of("maptype", "gaode", "start", point(39.90, 116.40), "end", point(39.915, 116.404)));
        // The started intent is read from the application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri uri = intent.getData();
        // The end point (39.915, 116.404) is expected back as about (39.909, 116.397), each within
        // 0.001.
        assertEquals(39.909, Double.parseDouble(uri.getQueryParameter("lat")), 1e-3);
        assertEquals(116.397, Double.parseDouble(uri.getQueryParameter("lon")), 1e-3);
    }

    @Test
    public void fenceAddPageReturnsTheSavedFence() {
        createPackage();
        // Makes activity the context's current activity, from which the page module starts the
        // fence page for a result.
        ReactTestHost.themed(context, activity);
        IFYOpenPageModule pages = (IFYOpenPageModule) parts.get("IFYOpenPageModule");
        ReactTestHost.TestPromise promise = ReactTestHost.promise();
        pages.openFenceAddPage(JavaOnlyMap.of("devicePosition", point(39.9, 116.4)), promise);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FenceAddActivity.class.getName(), started.intent.getComponent().getClassName());

        // Built from the same intent, so the fence page receives the devicePosition the module put
        // into it.
        FenceAddActivity fence = Robolectric.buildActivity(FenceAddActivity.class, started.intent).setup().get();
        // Runs work the page posted during setup before its views are measured.
        ShadowLooper.idleMainLooper();
        // the circle's width is the diameter: twice the 500 m radius in pixels
        MapView map = fence.findViewById(com.brivofen.baidu_map.R.id.id_fence_map_view);
        int diameter = fence.findViewById(com.brivofen.baidu_map.R.id.id_fence_quanquan).getLayoutParams().width;
        // Radius in metres divided by getMapLevel, times the scale bar width in pixels, doubled:
        // with a level of 50 and a 100 px bar, 2 × 500 / 50 × 100 = 2000 px, within 2 px.
        assertEquals(2 * 500f / map.getMapLevel() * map.getScaleControlViewWidth(), diameter, 2);
        // Save opens a naming dialog, which the test fills in and confirms before the page
        // finishes.
        fence.findViewById(com.brivofen.baidu_map.R.id.id_save_text).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(com.brivofen.baidu_map.R.id.id_dialog_save_fence_name)).setText("Home");
        dialog.findViewById(com.brivofen.baidu_map.R.id.id_dialog_ok).performClick();
        assertTrue(fence.isFinishing());
        Intent result = shadowOf(fence).getResultIntent();
        // Robolectric does not hand the result back to the host by itself, so the test passes it
        // to the context with the original request code. The module's activity-event listener then
        // sees the saved fence.
        context.onActivityResult(activity, started.requestCode, shadowOf(fence).getResultCode(), result);
        // Read without await, so the promise is expected to be resolved synchronously inside
        // onActivityResult.
        ReadableMap saved = (ReadableMap) promise.value;
        assertEquals("Home", saved.getString("fenceName"));
        // The fence is expected to keep the 500 m radius used in the diameter check above.
        assertEquals(500, saved.getInt("radius"));
        assertEquals(39.9, saved.getDouble("latitude"), 1e-6);
    }

    @Test
    public void fenceAddPageClosedWithoutSavingSettlesThePromise() {
        createPackage();
        ReactTestHost.themed(context, activity);
        IFYOpenPageModule pages = (IFYOpenPageModule) parts.get("IFYOpenPageModule");
        ReactTestHost.TestPromise promise = ReactTestHost.promise();
        pages.openFenceAddPage(JavaOnlyMap.of("devicePosition", point(39.9, 116.4)), promise);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result with no data must still settle the promise, here as a rejection,
        // rather than leave it pending.
        context.onActivityResult(activity, started.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(promise.rejected());
    }

    @Test
    public void locationFixesGoOutUntilStopped() {
        createPackage();
        ReactTestHost.themed(context, activity);
        IFYGpsLocationModule gps = (IFYGpsLocationModule) parts.get("IFYGpsLocationModule");
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Permission and an enabled GPS provider must both be in place before startLocation is
        // called.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ReactTestHost.TestCallback started = ReactTestHost.callback();
        gps.startLocation(JavaOnlyMap.of("coorType", "gcj02"), started);
        // The first callback argument is the Integer id that stopLocation takes and that each
        // update event carries.
        int id = (Integer) started.invocations.get(0)[0];

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        shadowOf(manager).simulateLocation(fix);
        // The fix reaches the module only once the main looper runs the delivery.
        ShadowLooper.idleMainLooper();
        gps.stopLocation(id);
        // A second fix after stopLocation must produce no event, so exactly one update is
        // expected.
        shadowOf(manager).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        List<Object> updates = ReactTestHost.deviceEvents("ify.onLocationUpdate");
        assertEquals(1, updates.size());
        assertEquals(id, ((ReadableMap) updates.get(0)).getInt("id"));
        assertEquals(48.85, ((ReadableMap) updates.get(0)).getDouble("latitude"), 1e-9);
    }

    @Test
    public void mapViewModuleMeasuresTheShownMap() {
        createPackage();
        IFYBaiduMapViewManager manager = (IFYBaiduMapViewManager) parts.get("BaiduMapView");
        MapView view = manager.createViewInstance(ReactTestHost.themed(context, activity));
        // Gives the view a 400×600 frame so screen conversions have a size to work with.
        view.layout(0, 0, 400, 600);
        manager.receiveCommand(view, 5, JavaOnlyArray.of(point(39.9, 116.4)));
        manager.receiveCommand(view, 17, JavaOnlyArray.of(18));
        ShadowLooper.idleMainLooper();
        IFYBaiduMapViewModule module = (IFYBaiduMapViewModule) parts.get("IFYBaiduMapViewModule");
        int viewId = 0;
        while (IFYBaiduMapViewManager.getMapObj(viewId) != view) viewId++;

        ReactTestHost.TestCallback screen = ReactTestHost.callback();
        module.getLatLng2Screen(viewId, JavaOnlyMap.of("position", point(39.9, 116.4)), screen);
        // (200, 300) is the centre of the 400×600 frame, so the point used for command 5 is
        // expected at the middle of the screen.
        assertArrayEquals(new Object[]{true, 200, 300}, screen.invocations.get(0));
        ReactTestHost.TestCallback center = ReactTestHost.callback();
        module.getCenterLatLng(viewId, center);
        assertEquals(39.9, (Double) center.invocations.get(0)[1], 1e-4);
        // at zoom 18 the scale bar stands for 50 m, so 100 m is twice its width
        ReactTestHost.TestCallback pixels = ReactTestHost.callback();
        module.meters2Pixels(viewId, 100, pixels);
        // Compared as whole pixels, within 1 px.
        assertEquals(2 * view.getScaleControlViewWidth(), (int) (Integer) pixels.invocations.get(0)[1], 1);

        // a view id with no map still answers
        ReactTestHost.TestCallback noMap = ReactTestHost.callback();
        module.getCenterLatLng(-1, noMap);
        // An unknown id answers with a single false and no position.
        assertArrayEquals(new Object[]{false}, noMap.invocations.get(0));

        // the user's position goes to the map only with both coordinates; the optional ones may be missing
        manager.setLocationData(view, JavaOnlyMap.of("latitude", 39.91, "direction", 90.0));
        // Without longitude nothing reaches the map, so its location data stays null.
        assertNull(view.getMap().getLocationData());
        manager.setLocationData(view, JavaOnlyMap.of("latitude", 39.91, "longitude", 116.41, "direction", 90.0));
        assertEquals(116.41, view.getMap().getLocationData().longitude, 1e-9);
        assertEquals(90f, view.getMap().getLocationData().direction, 0);
    }
}
