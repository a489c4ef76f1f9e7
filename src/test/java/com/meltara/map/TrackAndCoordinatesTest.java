/*
 * The track-play test reads XLXTrackPathPlayCtl's private idx, x and y by reflection, and counts
 * updateFrame calls until one returns false to measure how long a path lasts at a speed level. The
 * collection test drops three players and runs the garbage collector until their weak references
 * clear. The coordinate test round-trips WGS-84 through GCJ-02 and BD-09 and switches
 * XLXMapRegister's map type to see which conversion convertToGcj02 and convertToBd09 apply. The
 * image test writes a PNG to the cache and loads it by file and asset URI.
 */
package com.meltara.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.brivofen.baidu_map.IFYPathPlayCtrl;
import com.brivofen.libffmpeg.IFYAudioPlay;
import com.meltara.map.protocol.XLXMapType;
import com.meltara.map.utils.XLXGpsUtils;
import com.meltara.map.utils.XLXMapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.List;

/** libMapTrackPlay through XLXTrackPathPlayCtl (with the path and audio players' threads), XLXGpsUtils' formulas and XLXMapUtils' image loading. */
@RunWith(RobolectricTestRunner.class)
public class TrackAndCoordinatesTest {
    /**
     * Reads a private numeric field by name and widens it to double, so int and double fields
     * compare alike; a wrong name throws NoSuchFieldException.
     */
    private double field(XLXTrackPathPlayCtl ctl, String name) throws Exception {
        java.lang.reflect.Field f = XLXTrackPathPlayCtl.class.getDeclaredField(name);
        f.setAccessible(true);
        return ((Number) f.get(ctl)).doubleValue();
    }

    @Test
    public void trackPlayMovesAlongThePathAtItsSpeedLevel() throws Exception {
        XLXTrackPathPlayCtl ctl = new XLXTrackPathPlayCtl();
        // With no path set, updateFrame returns false at once.
        assertFalse(ctl.updateFrame());
        // east along the equator, then north: 0.01 degrees each
        ctl.setPathData(new double[]{120.0, 0.0, 120.01, 0.0, 120.01, 0.01});
        // Setting a path puts the initial speed level at 1.
        assertEquals(1, ctl.getInitSpeedLv());
        int frames = 0;
        while (ctl.updateFrame()) {
            frames++;
            // On the first, eastward segment the latitude y stays 0 and the heading is 90 degrees.
            if (field(ctl, "idx") == 0) {
                assertEquals(0.0, field(ctl, "y"), 1e-12);
                assertEquals(90.0, ctl.angle(), 1e-6);
            }
        }
        // the whole path takes 30 s at level 1, 30 frames a second
        assertEquals(900, frames, 2);
        // The run ends on the last point: index 2, y 0.01, and heading 0 for due north.
        assertEquals(2, field(ctl, "idx"), 0);
        assertEquals(0.01, field(ctl, "y"), 1e-12);
        assertEquals(0.0, ctl.angle(), 1e-6);

        // On a three-point path seek accepts index 1 but not 3, and the refused seek leaves x at
        // 120.01, the start of the second segment.
        assertTrue(ctl.seek(1));
        assertFalse(ctl.seek(3));
        assertEquals(120.01, field(ctl, "x"), 1e-12);
        for (int i = 0; i < 4; i++) {
            // Four steps from level 1 reach the top and a fifth is refused; the 16× speed-up below
            // shows each step doubles the speed (2^4 = 16).
            assertTrue(ctl.accelerate());
        }
        assertFalse(ctl.accelerate());
        frames = 0;
        while (ctl.updateFrame()) {
            frames++;
        }
        // half the path at 16 times the speed
        assertEquals(450 / 16.0, frames, 2);

        // reset(null) returns to level 1 and the first point and makes the path playable again;
        // slowDown is refused at level 1.
        ctl.reset(null);
        assertEquals(1, ctl.getPlaySpeedLv());
        assertEquals(120.0, field(ctl, "x"), 1e-12);
        assertTrue(ctl.updateFrame());
        assertFalse(ctl.slowDown());
        java.util.HashMap<String, Object> options = new java.util.HashMap<>();
        // The level is given as a Double and sets both the initial and the current level.
        options.put("initSpeedLevel", 3.0);
        ctl.reset(options);
        assertEquals(3, ctl.getInitSpeedLv());
        assertEquals(3, ctl.getPlaySpeedLv());
    }

    @Test
    public void droppedPlayersAreCollected() throws Exception {
        // each one's thread holds it only weakly: the map views' track play, the IFY map's path play, the audio play
        List<WeakReference<Object>> dropped = List.of(new WeakReference<>(new XLXTrackPathPlayCtl()),
                new WeakReference<>(new IFYPathPlayCtrl()), new WeakReference<>(new IFYAudioPlay()));
        // Up to 50 rounds of System.gc and a 20 ms sleep, about a second, stopping early once
        // every reference has cleared.
        for (int i = 0; i < 50 && dropped.stream().anyMatch(r -> r.get() != null); i++) {
            System.gc();
            Thread.sleep(20);
        }
        for (WeakReference<Object> r : dropped) assertNull(r.get());
    }

    @Test
    public void gpsUtilsConvertBetweenTheThreeSystems() {
        double[] gcj = XLXGpsUtils.wgs84ToGcj02(39.908692, 116.397477);
        // the GCJ-02 shift in central Beijing: about +0.0014 latitude, +0.0062 longitude
        assertEquals(0.0014, gcj[0] - 39.908692, 1e-4);
        assertEquals(0.0062, gcj[1] - 116.397477, 1e-4);
        // Converting back recovers the WGS-84 point to within 1e-5 degrees.
        assertArrayEquals(new double[]{39.908692, 116.397477}, XLXGpsUtils.gcj02ToWgs84(gcj[0], gcj[1]), 1e-5);
        double[] bd = XLXGpsUtils.wgs84ToBd09(39.908692, 116.397477);
        assertArrayEquals(new double[]{39.908692, 116.397477}, XLXGpsUtils.bd09ToWgs84(bd[0], bd[1]), 1e-5);
        // outside China the offsets do not apply
        assertArrayEquals(new double[]{48.85, 2.35}, XLXGpsUtils.wgs84ToGcj02(48.85, 2.35), 0);
        assertTrue(XLXGpsUtils.isOutOfChina(48.85, 2.35));

        // With Gaode set, convertToGcj02 leaves GCJ-02 input unchanged and convertToBd09 matches
        // gcj02ToBd09; with Baidu set, convertToBd09 of the WGS-84 point equals wgs84ToBd09, so
        // the map type decides which system the input is read as.
        XLXMapRegister.getInstance().setMapType(XLXMapType.Gaode);
        assertArrayEquals(gcj, XLXGpsUtils.convertToGcj02(gcj[0], gcj[1]), 0);
        assertArrayEquals(XLXGpsUtils.gcj02ToBd09(gcj[0], gcj[1]), XLXGpsUtils.convertToBd09(gcj[0], gcj[1]), 0);
        XLXMapRegister.getInstance().setMapType(XLXMapType.Baidu);
        assertArrayEquals(bd, XLXGpsUtils.convertToBd09(39.908692, 116.397477), 0);
    }

    @Test
    public void mapUtilsLoadImagesByPath() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "icons/dot.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap bitmap = XLXMapUtils.loadBitmap(RuntimeEnvironment.getApplication(), "file://" + file.getPath());
        assertEquals(4, bitmap.getWidth());
        assertEquals(32, XLXMapUtils.loadBitmap(RuntimeEnvironment.getApplication(), "asset:///Icon_blue_passenger.png").getWidth());
        assertEquals(-65536, XLXMapUtils.parseColor("#FF0000"));
    }
}
