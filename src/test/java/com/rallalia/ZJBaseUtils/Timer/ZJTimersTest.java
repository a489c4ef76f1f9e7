/*
 * Drives ZJCountdownTimer and ZJPausableTimer on Robolectric's paused main looper, moving virtual
 * time forward with idleFor. Both callback kinds record each tick's remaining millis and count
 * finishes in the shared fields. The countdown test checks tick and finish counts and that
 * cancelTimer stops the finish. The pausable tests trace the time left across start, resume (which
 * pauses) and start again.
 */
package com.rallalia.ZJBaseUtils.Timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZJTimersTest {

    /**
     * JUnit builds a new instance for each test, so this list and the counter start empty and at
     * zero every time. Both callback kinds add to the same list and counter.
     */
    private final List<Long> ticks = new ArrayList<>();
    private int finishes = 0;

    private void idleFor(long millis) {
        // Advances the main looper's virtual clock by millis and runs whatever falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ZJCountdownTimer.Callback countdownCallback() {
        return new ZJCountdownTimer.Callback() {
            @Override
            public void onFinish2() {
                finishes++;
            }

            @Override
            public void onTick2(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }
        };
    }

    private ZJPausableTimer.Callback pausableCallback() {
        return new ZJPausableTimer.Callback() {
            @Override
            public void onFinish() {
                finishes++;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }
        };
    }

    @Test
    public void countdownTicksThenFinishesUnlessCancelled() {
        ZJCountdownTimer.startTimer(3000, 1000, countdownCallback());
        idleFor(3500);
        assertEquals(1, finishes);
        // With 3000 total and a 1000 interval, three ticks and one finish arrive within 3500 ms.
        assertEquals(3, ticks.size());

        ZJCountdownTimer cancelled = ZJCountdownTimer.startTimer(3000, 1000, countdownCallback());
        idleFor(1500);
        ZJCountdownTimer.cancelTimer(cancelled);
        idleFor(3000);
        // The second timer is cancelled at 1500, so it never finishes and the count stays at the
        // first timer's 1.
        assertEquals(1, finishes);
    }

    @Test
    public void pausableTimerTicksEachIntervalAndHoldsWhilePaused() {
        ZJPausableTimer timer = new ZJPausableTimer(10000, 3000, pausableCallback());
        timer.start();
        idleFor(3000);
        // The first tick comes after one 3000 interval and reports 10000 - 3000 = 7000 left.
        assertEquals(Arrays.asList(7000L), ticks);

        // resume() is the pause, as its doc says
        timer.resume();
        idleFor(20000);
        // While paused, 20000 ms pass with no tick and no finish, and the 7000 left is kept.
        assertEquals(Arrays.asList(7000L), ticks);
        assertEquals(0, finishes);

        timer.start();
        idleFor(3000);
        // start resumes from 7000, and one interval later 4000 is left.
        assertEquals(Arrays.asList(7000L, 4000L), ticks);
        // 1000 left: one shorter wait with no tick, then the finish
        idleFor(3000);
        assertEquals(0, finishes);
        idleFor(1000);
        // The finish comes after 10000 ms of running time in all: 3000 + 3000 + 3000 + 1000.
        assertEquals(1, finishes);
        assertEquals(2, ticks.size());

        // Stops the timer so it posts nothing after the test.
        timer.stop();
    }

    @Test
    public void pausableTimerCountsOnlyTheRunningTimeOfASecondPause() {
        ZJPausableTimer timer = new ZJPausableTimer(10000, 3000, pausableCallback());
        // runs 1000, paused 4000, runs 1000, paused again: 8000 left
        timer.start();
        idleFor(1000);
        timer.resume();
        idleFor(4000);
        timer.start();
        idleFor(1000);
        timer.resume();
        // Pausing and starting with no time in between keeps the 8000 left.
        timer.start();
        idleFor(3000);
        // Restarted at 8000 left, the first tick comes 3000 ms later and reports 5000, so neither
        // paused span was counted.
        assertEquals(Arrays.asList(5000L), ticks);
        assertEquals(0, finishes);

        timer.stop();
    }
}
