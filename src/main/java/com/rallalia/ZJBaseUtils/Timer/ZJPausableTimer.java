package com.rallalia.ZJBaseUtils.Timer;

import android.os.Handler;
import android.os.SystemClock;

/**
 * 可暂停，重启的计时器
 */
public class ZJPausableTimer {
    private final long totalMillis;
    private final long intervalMillis;

    private boolean paused = true;
    private long remainingMillis;
    private Handler handler = new Handler();
    private Callback callback =null;

    /**
     * Time of the last tick or start. Pausing subtracts the time passed since then from
     * remainingMillis.
     */
    private long pausedAt = 0;

    /**
     * Example: total 10000, interval 3000. Ticks report 7000, 4000 and 1000. Because 1000 is less
     * than the interval, the next run waits 1000 ms with no onTick. That run takes remainingMillis
     * to -2000 and calls onFinish.
     */
    private Runnable ticker = new Runnable() {
        public void run() {
            if (paused) {
                handler.postDelayed(this, intervalMillis);
            } else {
                pausedAt = SystemClock.elapsedRealtime();
                remainingMillis -= intervalMillis;
                if (remainingMillis <= 0) {
                    if (null != callback) {
                        callback.onFinish();
                    }
                } else if (remainingMillis < intervalMillis) {
                    handler.postDelayed(this, remainingMillis);
                } else {
                    if (null != callback) {
                        callback.onTick(remainingMillis);
                    }
                    handler.postDelayed(this, intervalMillis);
                }
            }

        }
    };

    /**
     * Create a new pausable CountDownTimer that ticks every intervalMillis.
     *
     * Unlike the {@link CountDownTimer} in the Android framework, the timer won't start until you call .start().
     *
     * @param totalMillis total time in the future until the countdown is done (milliseconds)
     * @param intervalMillis the interval between 'ticks' (milliseconds)
     */
    public ZJPausableTimer(long totalMillis, long intervalMillis, Callback callback) {
        super();
        this.totalMillis = totalMillis;
        this.intervalMillis = intervalMillis;
        this.remainingMillis = totalMillis;
        this.callback = callback;
    }

    /**
     * Pause the timer, do nothing if it's already paused
     */
    public void resume() {
        if(!paused){
            paused = true;
            remainingMillis -= SystemClock.elapsedRealtime() - pausedAt;
            handler.removeCallbacks(ticker);
        }
    }

    /**
     * Start (or resume, if it was paused) the timer
     */
    public void start() {
        if(paused) {
            // The time counted by the next pause starts now, not at the tick or start before it.
            pausedAt = SystemClock.elapsedRealtime();
            paused = false;
            // The first tick comes a full interval after start, not at once.
            handler.postDelayed(ticker, intervalMillis);
        }
    }

    /**
     * stop and onFinish won't be called
     */
    public void stop() {
        handler.removeCallbacks(ticker);
    }

    public interface Callback {
        void onFinish();
        void onTick(long millisUntilFinished);
    }
}
