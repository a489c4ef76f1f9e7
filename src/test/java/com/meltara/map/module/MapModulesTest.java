/*
 * Exercises the MapTool, GPSLocation and MapPOISearch modules under Robolectric: map choice,
 * distance, coordinate conversion, voice setup, reverse geocoding, third-party navigation,
 * location fixes and POI search. Each test looks up its module by its React name from the list
 * XLXMapViewPackage builds in setUp. Answers are read from ReactTestHost callbacks and promises.
 * There, invocations holds the arguments of every call in order, and await waits for an answer
 * that arrives asynchronously. Some callbacks are reused across calls, so a test often reads the
 * last or a later invocation.
 */
package com.meltara.map.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;

import com.brirodor.testing.ReactTestHost;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.meltara.appconfig.AppConfig;
import com.meltara.map.XLXMapRegister;
import com.meltara.map.XLXMapViewPackage;
import com.meltara.map.utils.XLXGpsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.List;

/** The MapTool, GPSLocation and MapPOISearch modules, made by XLXMapViewPackage as the app does. */
@RunWith(RobolectricTestRunner.class)
public class MapModulesTest {
    private Application app;
    private ReactApplicationContext context;
    private List<NativeModule> modules;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        context = ReactTestHost.context();
        // The map type is reset to 0 before initMap and before the modules are built, so every
        // test starts on type 0; the conversion test relies on type 0 converting to BD-09.
        XLXMapRegister.getInstance().setMapType(0);
        XLXMapRegister.getInstance().initMap(app);
        modules = new XLXMapViewPackage().createNativeModules(context);
    }

    /**
     * Finds a module by getName and casts it to whatever type the caller assigns it to; a missing
     * module fails the test with its name.
     */
    @SuppressWarnings("unchecked")
    private <T> T module(String name) {
        for (NativeModule module : modules) {
            if (module.getName().equals(name)) {
                return (T) module;
            }
        }
        throw new AssertionError(name);
    }

    private static JavaOnlyMap point(double lat, double lng) {
        return JavaOnlyMap.of("latitude", lat, "longitude", lng);
    }

    /**
     * The converted point is the second argument of the most recent call, so reused callbacks
     * still yield the latest result.
     */
    private static ReadableMap converted(ReactTestHost.TestCallback callback) {
        return (ReadableMap) callback.invocations.get(callback.invocations.size() - 1)[1];
    }

    @Test
    public void mapToolChoosesTheProvider() {
        XLXMapTool tool = module("MapTool");
        // Providers are exposed to JavaScript as constants, with Huawei as 4.
        assertEquals(4, tool.getConstants().get("Huawei"));
        tool.switchMap(2);
        assertEquals(2, tool.getMapType());
        tool.switchMap(1);
        ReactTestHost.TestCallback supported = ReactTestHost.callback();
        // This is asked after switching to type 1, and the first argument reports whether that map
        // can be shown.
        tool.isSupportMap(supported);
        // no Google Play services on this host
        assertEquals(false, supported.invocations.get(0)[0]);
    }

    @Test
    public void mapToolMeasuresDistanceAndRejectsUnsetPoints() {
        XLXMapTool tool = module("MapTool");
        double d = tool.getDistanceSync(point(39.9, 116.4), point(39.9, 116.5));
        // The two points are 0.1° of longitude apart at latitude 39.9: about 11132 m × cos 39.9° ≈
        // 8540 m, with 20 m of tolerance.
        assertEquals(8540, d, 20);
        ReactTestHost.TestCallback callback = ReactTestHost.callback();
        // A point at (0, 0) counts as unset, so the callback answers false, and a null point gives
        // a synchronous distance of 0.
        tool.getDistance(point(0, 0), point(39.9, 116.5), callback);
        assertEquals(false, callback.invocations.get(0)[0]);
        assertEquals(0.0, tool.getDistanceSync(point(39.9, 116.4), null), 0);
    }

    @Test
    public void mapToolConvertsCoordinatesByMapType() {
        XLXMapTool tool = module("MapTool");
        ReactTestHost.TestCallback callback = ReactTestHost.callback();
        tool.latlngConvert(point(39.9, 116.4), callback);
        ReadableMap bd = converted(callback);
        double[] expected = XLXGpsUtils.wgs84ToBd09(39.9, 116.4);
        assertEquals(expected[0], bd.getDouble("latitude"), 1e-6);
        assertEquals(expected[1], bd.getDouble("longitude"), 1e-6);

        // Type 2 converts to GCJ-02: the Beijing point matches wgs84ToGcj02, and the Paris point
        // comes back exactly unchanged.
        tool.switchMap(2);
        tool.latlngArrayConvert(JavaOnlyArray.of(point(39.9, 116.4), point(48.85, 2.35)), callback);
        JavaOnlyArray array = (JavaOnlyArray) callback.invocations.get(callback.invocations.size() - 1)[1];
        assertEquals(XLXGpsUtils.wgs84ToGcj02(39.9, 116.4)[0], array.getMap(0).getDouble("latitude"), 1e-9);
        assertEquals(48.85, array.getMap(1).getDouble("latitude"), 0);

        // Converting the GCJ-02 point back to WGS-84 recovers 39.9 only to within 1e-5, and
        // latlngToBd09ll treats its input as GCJ-02, matching gcj02ToBd09.
        double[] gcj = XLXGpsUtils.wgs84ToGcj02(39.9, 116.4);
        tool.latlngToWgs84(point(gcj[0], gcj[1]), callback);
        assertEquals(39.9, converted(callback).getDouble("latitude"), 1e-5);
        tool.latlngToBd09ll(point(gcj[0], gcj[1]), callback);
        assertEquals(XLXGpsUtils.gcj02ToBd09(gcj[0], gcj[1])[1], converted(callback).getDouble("longitude"), 1e-9);
    }

    @Test
    public void mapToolVoiceNeedsCredentialsAndALicence() {
        XLXMapTool tool = module("MapTool");
        AppConfig.TtsConfig tts = AppConfig.getInstance().getProductConfig().tts;
        // An empty appId is refused at once and synchronously; with all four credentials set, the
        // answer comes later and needs await.
        tts.appId = "";
        ReactTestHost.TestCallback none = ReactTestHost.callback();
        tool.initTTS(none);
        assertEquals(false, none.invocations.get(0)[0]);
        tts.appId = "id";
        tts.appKey = "key";
        tts.secretKey = "secret";
        tts.authSN = "sn";
        // the voice engine's licence check can't pass here
        ReactTestHost.TestCallback refused = ReactTestHost.callback();
        tool.initTTS(refused);
        assertEquals(false, refused.await()[0]);
    }

    @Test
    public void mapToolReverseGeocodes() {
        XLXMapTool tool = module("MapTool");
        // Baidu's geocoding service can't be reached from here
        ReactTestHost.TestCallback baidu = ReactTestHost.callback();
        // The Baidu answer arrives asynchronously and carries a single argument.
        tool.reverseGeoCode(100, point(39.9, 116.4), baidu);
        assertEquals(1, baidu.await().length);

        // Google's map asks Android's Geocoder, which knows no address here
        tool.switchMap(1);
        ReactTestHost.TestCallback google = ReactTestHost.callback();
        tool.reverseGeoCode(100, point(39.9, 116.4), google);
        // The Google path answers synchronously with false and two empty strings.
        assertArrayEquals(new Object[]{false, "", ""}, google.invocations.get(0));
    }

    @Test
    public void mapToolHandsNavigationToAnInstalledApp() {
        XLXMapTool tool = module("MapTool");
        ReactTestHost.TestCallback apps = ReactTestHost.callback();
        tool.supportNavMap(apps);
        // With no Baidu app installed, the supported-apps map has no BaiduMap key.
        assertFalse(((ReadableMap) apps.invocations.get(0)[0]).hasKey("BaiduMap"));

        ReactTestHost.TestCallback callback = ReactTestHost.callback();
        JavaOnlyMap input = JavaOnlyMap.of("mapType", "BaiduMap", "start", point(39.9, 116.4), "end", point(39.95, 116.45));
        tool.openThridNav(input, callback);
        // A missing app gives -1 and opens the store page for the app's package instead.
        assertEquals(-1, callback.invocations.get(0)[0]);
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("market://details?id=com.baidu.BaiduMap"));

        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Once the package is installed, the same request is listed as supported and answers 0;
        // the reused callbacks are read at index 1.
        shadowOf(app.getPackageManager()).installPackage(baidu);
        tool.supportNavMap(apps);
        assertEquals("BaiduMap", ((ReadableMap) apps.invocations.get(1)[0]).getString("BaiduMap"));
        tool.openThridNav(input, callback);
        assertEquals(0, callback.invocations.get(1)[0]);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // the BD-09 destination went to WGS-84 and back: the Baidu app gets it as it was given
        String location = intent.getDataString().split("location=")[1].split(",")[0];
        assertEquals(39.95, Double.parseDouble(location), 1e-4);
    }

    @Test
    public void mapToolAnswersFalseWithNoMapAppAndNoStore() {
        XLXMapTool tool = module("MapTool");
        // With activity checking on, starting an activity that nothing handles fails, so neither a
        // map app nor a store can open. Each of the four requests still answers exactly once, and
        // the last one answers -1.
        shadowOf(app).checkActivities(true);
        ReactTestHost.TestCallback callback = ReactTestHost.callback();
        for (String mapType : new String[]{"BaiduMap", "GoogleMap", "TXMap", "GaodeMap"}) {
            tool.openThridNav(JavaOnlyMap.of("mapType", mapType, "start", point(39.9, 116.4), "end", point(39.95, 116.45)), callback);
        }
        assertEquals(4, callback.invocations.size());
        assertEquals(-1, callback.invocations.get(3)[0]);
    }

    @Test
    public void gpsLocationReportsFixesUntilStopped() {
        XLXGPSLocation gps = module("GPSLocation");
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // Permission and an enabled GPS provider are set before starting, so the only thing that
        // varies is the privacy agreement.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ReactTestHost.TestCallback started = ReactTestHost.callback();
        // before the privacy agreement the location client can't be made; a later start still starts
        com.baidu.location.LocationClient.setAgreePrivacy(false);
        gps.startLocation(null, started);
        // The first start answers 0; the accepted start answers with the module's hashCode as its
        // id.
        assertEquals(0, started.invocations.get(0)[0]);
        com.baidu.location.LocationClient.setAgreePrivacy(true);
        gps.startLocation(JavaOnlyMap.of("headingEnable", true), started);
        assertEquals(gps.hashCode(), started.invocations.get(1)[0]);

        shadowOf(manager).simulateLocation(fix(48.85, 2.35));
        // fixes are asked for every 3 s
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        shadowOf(manager).simulateLocation(fix(48.850001, 2.35));
        ShadowLooper.idleMainLooper();
        List<Object> updates = ReactTestHost.deviceEvents(XLXGPSLocation.kOnLocationUpdate);
        // the second fix moved less than 3 m and is dropped
        assertEquals(1, updates.size());
        assertEquals(48.85, ((ReadableMap) updates.get(0)).getDouble("latitude"), 1e-9);

        // the compass (ZJSensorManager) reports a heading: an event, and the next fix carries it
        gps.sensorListener.onOrientationChanged(90);
        assertEquals(90.0, ((ReadableMap) ReactTestHost.deviceEvents(XLXGPSLocation.kOnHeadingUpdate).get(0)).getDouble("rotate"), 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        // 48.86 is about 1.1 km from the first fix, so this fix is reported, with the stored
        // heading of 90.
        shadowOf(manager).simulateLocation(fix(48.86, 2.35));
        ShadowLooper.idleMainLooper();
        assertEquals(90.0, ((ReadableMap) ReactTestHost.deviceEvents(XLXGPSLocation.kOnLocationUpdate).get(1)).getDouble("rotate"), 0);

        gps.stopLocation(0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        shadowOf(manager).simulateLocation(fix(48.9, 2.4));
        ShadowLooper.idleMainLooper();
        // After stopLocation, a due fix that moved far adds no event, so the count stays at 2.
        assertEquals(2, ReactTestHost.deviceEvents(XLXGPSLocation.kOnLocationUpdate).size());
    }

    @Test
    public void gpsLocationOnceAnswersOrRejects() {
        XLXGPSLocation gps = module("GPSLocation");
        ReactTestHost.TestPromise denied = ReactTestHost.promise();
        // Without location permission, the promise is rejected synchronously with code "-2".
        gps.requestOnceLocation(null, denied);
        assertEquals("-2", denied.code);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ReactTestHost.TestPromise noProvider = ReactTestHost.promise();
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        gps.requestOnceLocation(null, noProvider);
        // A disabled GPS provider is rejected asynchronously with code "62".
        assertEquals("62", noProvider.await().code);

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ReactTestHost.TestPromise once = ReactTestHost.promise();
        // With coordType bd09ll, the fix comes back as Baidu's CoordinateConverter converts it
        // with its default settings.
        gps.requestOnceLocation(JavaOnlyMap.of("coordType", "bd09ll"), once);
        shadowOf(manager).simulateLocation(fix(39.9, 116.4));
        ReadableMap value = (ReadableMap) once.await().value;
        assertEquals(new com.baidu.mapapi.utils.CoordinateConverter().coord(new com.baidu.mapapi.model.LatLng(39.9, 116.4)).convert().latitude,
                value.getDouble("latitude"), 1e-9);
    }

    /**
     * Builds a 5 m-accurate GPS fix stamped from both the wall clock and the elapsed-realtime
     * clock, which the shadow clock has advanced.
     */
    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void poiSearchChecksItsInputAndAnswersOnce() {
        XLXMapPOISearch search = module("MapPOISearch");
        ReactTestHost.TestCallback noKeys = ReactTestHost.callback();
        search.areaSearch(JavaOnlyMap.of("position", point(39.9, 116.4)), noKeys);
        // Without a keys array, the search answers at once with -1 as its second argument.
        assertEquals(-1, noKeys.invocations.get(0)[1]);

        JavaOnlyArray keys = new JavaOnlyArray();
        // 23 keys are sent; as the comment below says, they are searched in three batches.
        for (int i = 0; i < 23; i++) {
            keys.pushString("key" + i);
        }
        ReactTestHost.TestCallback callback = ReactTestHost.callback();
        search.areaSearch(JavaOnlyMap.of("position", point(39.9, 116.4), "keys", keys), callback);
        // the search service can't be reached: the three batches of keys end in one answer
        Object[] args = callback.await();
        // The looper is idled after the first answer, so a second answer from a later batch would
        // show in the invocation count.
        ShadowLooper.idleMainLooper();
        assertEquals(1, callback.invocations.size());
        assertEquals(false, args[0]);
        assertEquals(1, args[1]);
        assertNotNull(args[2]);
    }
}
