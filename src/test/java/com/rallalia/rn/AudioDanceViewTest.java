/*
 * Tests the AudioDanceView manager and its RNAudioDanceView. It covers commands and props sent
 * through the manager, the wave drawn onto a bitmap canvas at low and high volume, and the render
 * loop driven by surface callbacks together with the start, pause, resume and stop commands. The
 * drawn height is measured by drawnRows, which finds the first and last rows holding any
 * non-transparent pixel.
 */
package com.rallalia.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.brirodor.testing.ReactTestHost;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.rallalia.rn.manager.RNAudioDanceViewManager;
import com.rallalia.rn.utils.RNFrameViewWapper;
import com.rallalia.rn.view.RNAudioDanceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioDanceViewTest {
    private RNAudioDanceViewManager manager;
    private RNFrameViewWapper<RNAudioDanceView> wrapper;
    private RNAudioDanceView view;

    @Before
    public void setUp() {
        ReactApplicationContext context = ReactTestHost.context();
        for (ViewManager m : new RNMediaPlayerPackage().createViewManagers(context)) {
            // The manager is picked by its registered name; if that name changes, manager stays
            // null and createView below throws.
            if (m.getName().equals("AudioDanceView")) manager = (RNAudioDanceViewManager) m;
        }
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Creates tag 7 with a themed context around a real activity. The manager returns the
        // frame wrapper, and the view under test is the one it wraps.
        wrapper = manager.createView(7, ReactTestHost.themed(context, activity), null, null, null);
        view = wrapper.getWapperView();
    }

    private void command(String name, Object... args) {
        // Sends a named command the way the bridge does, with the arguments packed into a
        // JavaOnlyArray.
        manager.receiveCommand(wrapper, name, JavaOnlyArray.of(args));
    }

    @Test
    public void commandsAndPropsReachTheView() {
        command("viewInfo");
        JavaOnlyMap info = (JavaOnlyMap) ReactTestHost.viewEvents("onViewInfo").get(0);
        // viewInfo answers with an onViewInfo event whose viewId is the view's hashCode.
        assertEquals(view.hashCode(), info.getInt("viewId"));

        view.lastVolumeTime = 0;
        command("setDanceVolume", JavaOnlyMap.of("volume", 180.0));
        // A volume of 180 ends as a target of 100, so volumes above 100 are capped.
        assertEquals(100, view.targetVolume);

        // RGBA text: "#11223344" is red 0x11, green 0x22, blue 0x33, alpha 0x44
        manager.setAnimBackgroundColor(wrapper, "#11223344");
        assertEquals(Color.argb(0x44, 0x11, 0x22, 0x33), view.backgroundColor);
        // Setting a colour also clears transparentBg.
        assertFalse(view.transparentBg);
    }

    /** Rows of the bitmap holding a drawn pixel: the wave's height. */
    private static int[] drawnRows(Bitmap bitmap) {
        // -1 means no drawn row has been seen yet, so a blank bitmap gives {-1, -1}.
        int top = -1, bottom = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                    if (top < 0) top = y;
                    bottom = y;
                    // One drawn pixel marks the row, so the scan skips the rest of that row.
                    break;
                }
            }
        }
        return new int[]{top, bottom};
    }

    @Test
    public void theWaveFollowsTheVolume() {
        Bitmap bitmap = Bitmap.createBitmap(320, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.setVolume(0);
        view.drawBackground(canvas);
        view.drawFrame(canvas, 100);
        int[] flat = drawnRows(bitmap);
        // At volume 0 the drawn band spans at most 8 rows.
        assertTrue(flat[1] - flat[0] <= 8);

        view.setVolume(100);
        // At volume 100, drawn over 80 frames whose times step by 16, the band must span more than
        // 40 of the 120 rows.
        for (int frame = 0; frame < 80; frame++) {
            view.drawBackground(canvas);
            view.drawFrame(canvas, 100 + frame * 16);
        }
        int[] loud = drawnRows(bitmap);
        assertTrue(loud[1] - loud[0] > 40);
    }

    @Test
    public void theRenderLoopDrawsWhileStartedOnASurface() throws Exception {
        BitmapSurfaceHolder surface = new BitmapSurfaceHolder(320, 120);
        view.setVolume(100);
        command("startAnim");
        // startAnim alone posts no frame, because drawing also needs a surface.
        assertEquals(0, surface.posted);
        view.surfaceCreated(surface);
        // Frames are posted off the test thread, so the test waits on the volatile count until
        // more than 30 have been drawn.
        ReactTestHost.idleUntil(() -> surface.posted > 30);
        assertTrue(drawnRows(surface.bitmap)[1] - drawnRows(surface.bitmap)[0] > 40);

        command("pauseAnim");
        int paused = surface.posted;
        Thread.sleep(100);
        // While paused, no frame is posted during 100 ms.
        assertEquals(paused, surface.posted);
        command("resumeAnim");
        ReactTestHost.idleUntil(() -> surface.posted > paused + 3);
        assertTrue(surface.posted > paused + 3);

        command("stopAnim");
        int stopped = surface.posted;
        Thread.sleep(100);
        assertEquals(stopped, surface.posted);
        // the surface going away and coming back does not restart a stopped view
        view.surfaceDestroyed(surface);
        view.surfaceCreated(surface);
        Thread.sleep(50);
        // 50 ms after the surface returns, still no frame has been posted.
        assertEquals(stopped, surface.posted);
    }

    @Test
    public void aSurfaceComingBackTallerDrawsTheWaveAcrossItsMiddle() {
        BitmapSurfaceHolder small = new BitmapSurfaceHolder(320, 120);
        view.setVolume(0);
        command("startAnim");
        view.surfaceCreated(small);
        // A few frames are drawn at volume 0 on the 120-row surface, whose centre is row 60.
        ReactTestHost.idleUntil(() -> small.posted > 3);
        view.surfaceDestroyed(small);

        BitmapSurfaceHolder tall = new BitmapSurfaceHolder(320, 240);
        view.surfaceCreated(tall);
        ReactTestHost.idleUntil(() -> tall.posted > 3);
        // Stopping before the scan keeps the loop from drawing into the bitmap while drawnRows
        // reads it.
        command("stopAnim");
        // the flat line lies on the new centre, 120, not the old one, 60
        int[] rows = drawnRows(tall.bitmap);
        // The band must lie strictly between rows 100 and 140.
        assertTrue(rows[0] > 100 && rows[1] < 140);
    }
}
