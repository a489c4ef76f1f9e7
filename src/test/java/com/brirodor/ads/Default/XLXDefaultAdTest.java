/*
 * Tests the default ad platform: stored place configs, the front splash dialog with its skip
 * button and countdown, a video ad, and the rules an ad info applies. The place helper builds JSON
 * for one place whose image ads are active from a day ago to a day ahead. It writes image files
 * only for the ads it is told to, so each test controls which ads count as present. A test saves
 * that JSON with saveAdInfo, inits the ads manager, shows an ad through XLXAdModule, and then
 * checks the latest dialog, the stored display counts and the splashAd engine events. setUp fixes
 * the default locale and resets all ad state with the agreement confirmed.
 */
package com.brirodor.ads.Default;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.widget.Button;

import com.brirodor.ads.AdsTestSupport;
import com.brirodor.ads.XLXAdModule;
import com.brirodor.ads.XLXAdsManager;
import com.google.gson.Gson;
import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;
import com.rallalia.ZJBaseUtils.ZJMedia.ZJVideoSamplePlayView;
import com.torbetra.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XLXDefaultAdTest {

    @Before
    public void setUp() {
        // The skip button's text is compared below as the English "3s Skip".
        Locale.setDefault(Locale.ENGLISH);
        AdsTestSupport.reset(true);
    }

    /**
     * Formats now plus offsetMillis as the yyyy-MM-dd HH:mm:ss text that the ad config carries;
     * time(-86_400_000) is exactly one day ago.
     */
    private static String time(long offsetMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    /** A place with one image ad per name; only the ads named in withFiles have their file. */
    private static JSONObject place(String placeId, int displayType, String[] names, String... withFiles) throws Exception {
        JSONArray list = new JSONArray();
        // Ad ids run from 1 by position, so names {a, b} give a the id 1 and b the id 2; this is
        // why b's stored count key is AD_frontScreen_2.
        for (int i = 0; i < names.length; i++) {
            list.put(new JSONObject().put("id", i + 1).put("placeId", placeId).put("name", names[i]).put("type", 1)
                    .put("status", 0).put("displayTimes", 2).put("timeSec", 3).put("url", "https://example.com/" + names[i])
                    .put("activeTime", time(-86_400_000)).put("expireTime", time(86_400_000))
                    .put("fileUrl", "http://localhost:1/" + names[i] + ".png"));
        }
        JSONObject json = new JSONObject().put("list", list)
                .put("place", new JSONObject().put("id", placeId).put("status", "0").put("displayType", displayType));
        // Parsing the same JSON with Gson gives each ad its filePath, so the image is written
        // exactly where the ad code looks for it.
        XLXDefaultAdInfo info = new Gson().fromJson(json.toString(), XLXDefaultAdInfo.class);
        for (String name : withFiles) {
            // indexOf maps each name to its position in list; a name that is not in names gives
            // -1, and the get then throws.
            AdsTestSupport.writeImage(info.list.get(Arrays.asList(names).indexOf(name)).filePath());
        }
        return json;
    }

    @Test
    public void frontAdShowsFromStoredConfigAndReportsTheSkip() throws Exception {
        // Only b has a file, so b is the ad that is shown.
        XLXDefaultAdSplashDialog.saveAdInfo(place("frontScreen", XLXDefaultAdSplashDialog.ADDisplayType.first.getValue(),
                new String[]{"a", "b"}, "b"));
        XLXAdsManager.getInstance().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        XLXAdModule.show(activity, XLXAdsManager.AdType.front.getValue());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Button skip = dialog.findViewById(R.id.splash_dialog_skip_title);
        // The timeSec of 3 set in place is what appears as 3s in the countdown text.
        assertEquals("3s Skip", skip.getText().toString());
        // "first" is the first ad whose file is there: b, whose display count went down.
        assertEquals(1, ZJUserStorage.getInstance().getIntOrDefault("AD_frontScreen_2", -1));

        // Skipping closes the dialog and sends one splashAd engine event whose data carries
        // dismissType 2 and the ad's name.
        skip.performClick();
        assertFalse(dialog.isShowing());
        String data = AdsTestSupport.engineEvents("XLXUser.splashAd").get(0).getString("data");
        assertEquals(2, new JSONObject(data).getInt("dismissType"));
        assertEquals("b", new JSONObject(data).getString("name"));

        // Ten minutes at least between two front ads.
        XLXAdModule.show(activity, XLXAdsManager.AdType.front.getValue());
        // The second show opens no new dialog and does not lower b's count again.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(1, ZJUserStorage.getInstance().getIntOrDefault("AD_frontScreen_2", -1));
        // The refused ad's countdown does not run out into a report.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Four seconds is more than the three-second countdown, yet the only event is still the
        // one from the skip.
        assertEquals(1, AdsTestSupport.engineEvents("XLXUser.splashAd").size());
    }

    /** The host's MediaPlayer keeps no playback params; this one keeps them, as a device does. */
    @Implements(MediaPlayer.class)
    public static class ShadowSpeedMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts with default params, so a read before any set returns an object rather than null.
         */
        private PlaybackParams params = new PlaybackParams();

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    @Test
    @Config(shadows = ShadowSpeedMediaPlayer.class)
    public void frontVideoAdPlaysItsLocalFile() throws Exception {
        // Setting type to 3 makes v the video ad that this test plays; writeImage only has to
        // create a file at its path.
        JSONObject json = place("frontScreen", XLXDefaultAdSplashDialog.ADDisplayType.first.getValue(), new String[]{"v"});
        json.getJSONArray("list").getJSONObject(0).put("type", 3);
        String path = new Gson().fromJson(json.toString(), XLXDefaultAdInfo.class).list.get(0).filePath();
        AdsTestSupport.writeImage(path);
        // Registers media info with a duration of 5000 ms and no preparation delay for that path,
        // so the shadow MediaPlayer can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        XLXDefaultAdSplashDialog.saveAdInfo(json);
        XLXAdsManager.getInstance().init(RuntimeEnvironment.getApplication());

        XLXAdModule.show(Robolectric.buildActivity(Activity.class).setup().get(), XLXAdsManager.AdType.front.getValue());
        ZJVideoSamplePlayView video = ShadowDialog.getLatestDialog().findViewById(R.id.adVideo);
        // Running the main looper lets the player prepare and start before its state is read.
        ShadowLooper.idleMainLooper();
        // a local file sends no buffering updates: playing is told on start
        assertEquals(ZJVideoSamplePlayView.PlayState.playing, video.getState());
    }

    @Test
    public void adInfoRules() throws Exception {
        // A carousel over a, b and c with files only for b and c, so a is passed over.
        XLXDefaultAdSplashDialog.saveAdInfo(place("Splash", XLXDefaultAdSplashDialog.ADDisplayType.carousel.getValue(),
                new String[]{"a", "b", "c"}, "b", "c"));
        // The carousel runs over the ads whose files are there.
        assertEquals(1, XLXDefaultAdSplashDialog.loadAdInfo("Splash").adIndex);
        // Each loadAdInfo moves the index on: first 1, then 2, then back to 1, because only
        // positions 1 and 2 have files.
        assertEquals(2, XLXDefaultAdSplashDialog.loadAdInfo("Splash").adIndex);
        XLXDefaultAdInfo info = XLXDefaultAdSplashDialog.loadAdInfo("Splash");
        assertEquals(1, info.adIndex);

        XLXDefaultAdInfo.SplashAdDetailsInfo ad = info.currentAd();
        assertTrue(ad.isValid());
        // With displayTimes 2, two isValidCount(true) calls pass and a following
        // isValidCount(false) fails, so each true call uses up one display.
        assertTrue(ad.isValidCount(true));
        assertTrue(ad.isValidCount(true));
        assertFalse(ad.isValidCount(false));
        // isValidExcludeFile is false while this ad is valid with its file present. It is still
        // false after the count is set to 0 and expireTime is moved a second into the past.
        assertFalse(ad.isValidExcludeFile());
        ad.displayTimes = 0;
        ad.expireTime = time(-1000);
        assertFalse(ad.isValidExcludeFile());

        // On this freshly loaded info the interval check passes for splash and view.
        assertTrue(info.isValidInterval(XLXAdsManager.AdType.splash.getValue()));
        // Front ads share the splash timer.
        assertFalse(info.isValidInterval(XLXAdsManager.AdType.front.getValue()));
        assertTrue(info.isValidInterval(XLXAdsManager.AdType.view.getValue()));
    }
}
