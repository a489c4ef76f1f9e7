/*
 * Checks the XLXSystem module against Robolectric shadows for telephony, Wi-Fi, started activities
 * and toasts, with an activity resumed in the host context before each test. Calls go either
 * through request, which takes a JSON string and answers with a promise, or straight to module
 * methods. Events the module sends to JS are read back from the test host by event name. Started
 * activities are read from the application or activity shadow.
 */
package com.brirodor.Engine.API;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brirodor.AppData;
import com.brirodor.Engine.EngineTestBase;
import com.brirodor.Engine.XLXEngineData;
import com.brirodor.testing.ReactTestHost;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.meltara.map.XLXMapRegister;
import com.rallalia.ZJBaseUtils.System.ShareUtil;
import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellIdentityNrBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellInfoNrBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XLXSystemTest extends EngineTestBase {
    private Application app;
    private Activity activity;
    private XLXSystem system;

    @Before
    public void showActivity() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        system = (XLXSystem) modules.get("XLXSystem");
    }

    @Test
    public void callMonitorSendsCallStatesUntilDisabled() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        request("XLXSystem.callMonitor", "{\"param\":{\"enable\":true}}");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // The call-state change is delivered through the main looper, so it is idled before the
        // sent events are read.
        ShadowLooper.idleMainLooper();
        List<Object> events = ReactTestHost.deviceEvents("kSendJSEventMethod");
        ReadableMap last = (ReadableMap) events.get(events.size() - 1);
        assertEquals("XLXSystem.callMonitor", last.getString("method"));
        // Each event carries the method name and, under data.type, the TelephonyManager call
        // state, here RINGING.
        assertEquals(TelephonyManager.CALL_STATE_RINGING, last.getMap("data").getInt("type"));

        request("XLXSystem.callMonitor", "{\"param\":{\"enable\":false}}");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        ShadowLooper.idleMainLooper();
        // After disabling, the idle state adds no event, so the count stays where it was.
        assertEquals(events.size(), ReactTestHost.deviceEvents("kSendJSEventMethod").size());
    }

    @Test
    public void wifiListKeepsTheStrongestOfEachNetwork() {
        // Without fine location, the scan list is refused with -1001.
        assertEquals("-1001", request("XLXSystem.getWiFiListInfo", "{}").code);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Two scans share the SSID home, at -70 and -40; the list keeps one entry per network at
        // its stronger level, giving home at -40 and cafe at -60.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("home", -70), scan("cafe", -60), scan("home", -40)));
        ReadableArray list = (ReadableArray) data(request("XLXSystem.getWiFiListInfo", "{}"));
        assertEquals(2, list.size());
        assertEquals("home", list.getMap(0).getString("ssid"));
        assertEquals(-40, list.getMap(0).getInt("rssi"));
        assertEquals(-60, list.getMap(1).getInt("level"));
    }

    @Test
    public void cellListSkipsANeighbourCellWithUnknownCodes() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setAllCellInfo(Arrays.asList(
                CellInfoLteBuilder.newBuilder().setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("460").setMnc("01").build()).build(),
                CellInfoNrBuilder.newBuilder().setCellIdentity(CellIdentityNrBuilder.newBuilder().setMcc(null).setMnc(null).build()).build()));
        ReadableArray cells = (ReadableArray) data(request("XLXSystem.getGSMStationListInfo", "{}"));
        // The NR cell has a null MCC and MNC, so only the LTE cell is listed, and its MCC text 460
        // is answered as a number.
        assertEquals(1, cells.size());
        assertEquals(460, cells.getMap(0).getInt("mcc"));
    }

    /**
     * In Java, -70 % 10, -60 % 10 and -40 % 10 are all 0, so every scan here gets the same BSSID
     * ending in 0, and the kept entries differ only by SSID and level.
     */
    private static ScanResult scan(String ssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "00:00:00:00:00:0" + level % 10;
        result.level = level;
        return result;
    }

    @Test
    public void settingsConfigAndWindow() {
        request("XLXSystem.openSettings", "{}");
        // openSettings starts the system settings screen from the application, which is read back
        // as the next started activity.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        ReactTestHost.TestPromise url = ReactTestHost.promise();
        system.openURL("https://example.org/a", url);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        ReactTestHost.TestPromise bad = ReactTestHost.promise();
        // An empty URL is rejected with -1 instead of starting an activity.
        system.openURL("", bad);
        assertEquals("-1", bad.code);

        // setupConfig spreads its params: mainColor goes to AppData.themeColor, language to
        // XLXMapRegister, and isTopViewClt to AppData.debugMode.
        request("XLXSystem.setupConfig", "{\"param\":{\"mainColor\":\"#FF000000\",\"language\":\"en\",\"isTopViewClt\":true}}");
        assertEquals("#FF000000", AppData.getInstance().themeColor);
        assertEquals("en", XLXMapRegister.getInstance().language);
        assertTrue(AppData.getInstance().debugMode);

        request("XLXSystem.setBackKeyInvalid", "{\"param\":{\"enable\":true}}");
        assertTrue(XLXEngineData.getInstance().sdkReady);
        request("XLXSystem.setScreenLandscape", "{\"param\":{\"enable\":true}}");
        // Landscape is requested on the activity that showActivity resumed.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void aSharedImageKeepsItsImageType() {
        assertTrue(ShareUtil.shareImage(activity, Uri.parse("content://" + app.getPackageName() + ".fileprovider/shared/shot"), "t"));
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
    }

    @Test
    public void shareTextOrLocalFile() throws Exception {
        // Without a url, the share rejects with -3.
        assertEquals("-3", request("XLXSystem.share", "{\"param\":{\"title\":\"t\"}}").code);
        assertFalse(request("XLXSystem.share", "{\"param\":{\"url\":\"https://example.org\"}}").rejected());
        // A web URL is shared through a chooser, which is started from the activity.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        File image = new File(app.getFilesDir(), "shot.jpg");
        assertTrue(image.createNewFile());
        assertFalse(request("XLXSystem.share", "{\"param\":{\"url\":\"" + image + "\"}}").rejected());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // A local file is shared as a content URI in EXTRA_STREAM, not as its file path.
        assertEquals("content", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // A path with no file behind it rejects with -1007.
        assertEquals("-1007", request("XLXSystem.share", "{\"param\":{\"url\":\"/no/such.jpg\"}}").code);
    }

    @Test
    public void diagnosticsAppletAndWebViewAndToast() {
        AppData.getInstance().channel = "store";
        ReadableMap info = (ReadableMap) data(request("XLXSystem.testInfo", "{}"));
        // testInfo answers, under testErrStr, the channel set in AppData.
        assertEquals("store", info.getString("testErrStr"));
        assertTrue(new File(system.getAppletHomeDir()).isDirectory());
        // An empty version string is stored as 0.
        system.updateAppletVersion("");
        assertEquals("0", ZJUserStorage.getInstance().getStringOrNull(XLXSystem.kAppletVersion));

        // after a finished X5 pre-init the switch answers at once; with no X5 core loaded the
        // system WebView stays in use
        XLXEngineData.getInstance().pendingInit = true;
        ReactTestHost.TestCallback switched = ReactTestHost.callback();
        system.useX5Webview(switched);
        assertEquals(0, switched.await()[0]);
        assertFalse(system.isUseX5Webview());
        // The module answers the version held in AppData, which is set here from the WebView
        // module's own lookup.
        AppData.getInstance().webViewVersion = com.reactnativecommunity.webview.RNCWebViewModule.webviewVersion(app);
        assertEquals(AppData.getInstance().webViewVersion, system.webviewVersion());

        assertTrue(system.toast("saved", 0));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // An empty text shows no toast and returns false.
        assertFalse(system.toast("", 0));
    }
}
