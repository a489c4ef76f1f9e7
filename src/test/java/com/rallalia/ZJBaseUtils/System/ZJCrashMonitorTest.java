/*
 * Checks ZJCrashMonitor's count of quick relaunches, which is kept in ZJUserStorage under
 * kZJCrashCount. Storage is initialised and the count cleared before each test. isCrashLoop adds
 * one launch and then compares the count with the threshold. A task on the main looper clears the
 * count once the app has run past the timeout, which the second test drives with Robolectric's
 * looper clock.
 */
package com.rallalia.ZJBaseUtils.System;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;


import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ZJCrashMonitorTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The monitor reads and writes its count through this storage, so storage must be
        // initialised first. Clearing gives each test a count of 0.
        ZJUserStorage.getInstance().init(app);
        ZJCrashMonitor.getInstance().clearCrashCount();
    }

    @Test
    public void aLoopIsReportedOnceTheThresholdOfQuickRestartsIsReached() {
        // each launch counts before it checks: with threshold 3 the fourth quick launch is a loop
        assertFalse(ZJCrashMonitor.getInstance().isCrashLoop(app, 5, 3));
        assertFalse(ZJCrashMonitor.getInstance().isCrashLoop(app, 5, 3));
        assertFalse(ZJCrashMonitor.getInstance().isCrashLoop(app, 5, 3));
        assertTrue(ZJCrashMonitor.getInstance().isCrashLoop(app, 5, 3));
        // After four launches the stored count is 4.
        assertEquals(4, ZJUserStorage.getInstance().getInt("kZJCrashCount"));

        ZJCrashMonitor.getInstance().clearCrashCount();
        // Once cleared, the next launch counts from 1 again and isn't a loop.
        assertFalse(ZJCrashMonitor.getInstance().isCrashLoop(app, 5, 3));
    }

    @Test
    public void runningPastTheTimeoutClearsTheCount() {
        // Two launches with a 2 s timeout and threshold 1 leave the count at 2.
        ZJCrashMonitor.getInstance().isCrashLoop(app, 2, 1);
        ZJCrashMonitor.getInstance().isCrashLoop(app, 2, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After 1 s the timeout hasn't passed, so the count stays.
        assertEquals(2, ZJUserStorage.getInstance().getInt("kZJCrashCount"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // At 3 s in total the delayed clear has run on the main looper.
        assertEquals(0, ZJUserStorage.getInstance().getInt("kZJCrashCount"));
        // After that clear, the next launch counts as 1, which doesn't exceed threshold 1.
        assertFalse(ZJCrashMonitor.getInstance().isCrashLoop(app, 2, 1));
    }
}
