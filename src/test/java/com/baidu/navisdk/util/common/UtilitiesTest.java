/*
 * Exercises small utilities on their own: a Chinese-only input filter, dimension attribute
 * parsing, a location request with a timeout, an HTTP request builder and the parsing of cloud
 * route-tab tags. The location test runs three requests against the LocationManager singleton and
 * its listener list. It moves Robolectric's main-looper clock forward to fire the timeout, then
 * resets the cached location.
 */
package com.baidu.navisdk.util.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.text.SpannableString;
import android.util.TypedValue;

import com.baidu.mapframework.location.LocationManager;
import com.baidu.navisdk.util.http.center.HttpRequest;
import com.baidu.navisdk.util.jar.style.DimenAttr;
import com.baidu.navisdk.yellowtipdata.model.CloudRouteTabModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /** Only common Chinese characters pass the name filter. */
    @Test
    public void chineseInputFilter() {
        // filter gets the whole source range 0..4 and an empty destination; the text it returns
        // keeps only the two Chinese characters.
        CharSequence out = ChineseInputFilter.INSTANCE.getInputFilter().filter("小a华1", 0, 4, new SpannableString(""), 0, 0);
        assertEquals("小华", out.toString());
    }

    /** Dimension attributes: unit and size parsed, zero and wrap/match values skipped. */
    @Test
    public void dimenAttr() {
        DimenAttr attr = DimenAttr.Companion.createDimenAttr("textSize", "14sp", null);
        // "14sp" splits into the size 14 and the SP unit.
        assertEquals(14f, attr.getMSize(), 0f);
        assertEquals(TypedValue.COMPLEX_UNIT_SP, attr.getMValueType());
        // The "dip" suffix maps to the DIP unit, and fractional sizes are accepted.
        assertEquals(TypedValue.COMPLEX_UNIT_DIP, DimenAttr.Companion.createDimenAttr("minHeight", "2.5dip", null).getMValueType());
        assertNull(DimenAttr.Companion.createDimenAttr("minHeight", "0dip", null));
        // A zero size and -2, the value of WRAP_CONTENT, both give null instead of an attribute.
        assertNull(DimenAttr.Companion.createDimenAttr("minHeight", "-2", null));
    }

    /**
     * A usable cached fix succeeds at once; without one the request fails after its timeout, unless
     * a fix arrives while it waits: then it succeeds once and the timeout no longer fails it.
     */
    @Test
    public void locationHelper() {
        StringBuilder result = new StringBuilder();
        LocationCallback callback = new LocationCallback() {
            @Override public void onSuccess() { result.append("ok;"); }
            @Override public void onFailed() { result.append("failed;"); }
        };
        // Fine location permission is granted on the shadow application before any request.
        Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager.getInstance().setCurLocation(null);
        LocationHelper.INSTANCE.requestLocation(callback, 2);
        // With no cached fix the request registers one listener and waits.
        assertEquals(1, LocationManager.getInstance().listeners.size());
        // Moving the main looper ahead by two seconds reaches the timeout of 2 passed above, which
        // fails the request and removes the listener.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("failed;", result.toString());
        assertEquals(0, LocationManager.getInstance().listeners.size());

        LocationManager.getInstance().setCurLocation(new LocationManager.LocData(11640000, 3990000));
        LocationHelper.INSTANCE.requestLocation(callback, 2);
        // A cached fix makes the request succeed at once, with no looper time passing.
        assertEquals("failed;ok;", result.toString());

        LocationManager.getInstance().setCurLocation(null);
        LocationHelper.INSTANCE.requestLocation(callback, 2);
        // The fix arrives while the request waits, so it succeeds once.
        LocationManager.getInstance().setCurLocation(new LocationManager.LocData(11640000, 3990000));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The later timeout adds no "failed;", and the listener is gone.
        assertEquals("failed;ok;ok;", result.toString());
        assertEquals(0, LocationManager.getInstance().listeners.size());
        // Clears the cached fix so later tests start without one.
        LocationManager.getInstance().setCurLocation(null);
    }

    /** The request builder merges parameters, keeps empty values and files an unnamed file as "default". */
    @Test
    public void httpRequestBuilder() {
        HashMap<String, String> get = new HashMap<>();
        get.put("a", "1");
        // A null value is allowed in the map and is read back as "".
        get.put("b", null);
        HttpRequest request = new HttpRequest.Builder("http://127.0.0.1/x")
                .addGetParams(get).addGetParams(Collections.singletonMap("a", "2"))
                .addFile(null, new File("f")).setSync(true).build();
        // The second addGetParams call wins for the repeated key "a".
        assertEquals("2", request.getParamGetMap().get("a"));
        assertEquals("", request.getParamGetMap().get("b"));
        // A file added with a null name is stored under "default".
        assertEquals(new File("f"), request.getFileMap().get("default"));
    }

    /** Route-tab tags refer to colours and icons by index; a missing tab type is 15. */
    @Test
    public void cloudRouteTabTags() throws Exception {
        // Minimal JSON: yellow_tips is present but empty, with one tag colour and one tag type
        // whose color and icon fields are indexes.
        JSONObject json = new JSONObject("{\"yellow_tips\":{},\"route_tab_settings\":{"
                + "\"tag_color\":[{\"select\":\"#FF112233\"}],"
                + "\"tag_types\":[{\"id\":9,\"color\":0,\"icon\":2}]}}");
        CloudRouteTabModel.INSTANCE.parseJson(json);
        CloudRouteTabModel.RouteTabTag tag = CloudRouteTabModel.INSTANCE.getRouteTabTag(0);
        assertEquals(9, tag.getId());
        // The tag type has no tab type field, so the default 15 is used.
        assertEquals(15, tag.getTabType());
        // Colour index 0 picks the first tag_color entry's select value.
        assertEquals("#FF112233", tag.getColor().getSelectColor());
        // Icon index 2 has no icon list to point into, so the icon is null.
        assertNull(tag.getIcon());
    }
}
