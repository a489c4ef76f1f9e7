/*
 * Wraps CountDownTimer so the splash code receives its ticks and its end through a Callback
 * instead of subclassing the timer.
 */
package com.brirodor.SplashScreen;

import android.os.CountDownTimer;

/**
 * The splash ad's countdown, reporting to a Callback.
 */
public class SplashCountDownTimer extends CountDownTimer {

    public interface Callback {
        void onTick(long millisUntilFinished);
        void onFinish();
    }

    private final Callback callback;

    public SplashCountDownTimer(long millisInFuture, long countDownInterval, Callback callback) {
        // Only sets the timing; CountDownTimer counts nothing until start() is called.
        super(millisInFuture, countDownInterval);
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        callback.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        callback.onFinish();
    }
}
