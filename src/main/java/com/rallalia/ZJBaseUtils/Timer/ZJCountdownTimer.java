/*
 * Wraps Android's CountDownTimer so that finish and tick events are forwarded to a Callback, and
 * keeps each timer created by startTimer in a static list until it finishes or is cancelled
 * through cancelTimer. startTimer builds, registers and starts a timer in one call, and onFinish
 * forwards the event before dropping the timer from the list. Timers built with the constructor
 * directly are not added to the list.
 */
package com.rallalia.ZJBaseUtils.Timer;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装后的定时器
 */
public class ZJCountdownTimer extends CountDownTimer {
    /**
     * Shared by all instances and holds a reference to every timer started through startTimer;
     * removing a timer that is not listed leaves the list unchanged.
     */
    private static List timers = new ArrayList();
    public interface Callback{
        void onFinish2();
        void onTick2(long millisUntilFinished);
    }

    private Callback callback;

    /**
     * 构造函数
     * @param millisInFuture 需要倒计时的时长
     * @param countDownInterval 倒计时间隔
     * @param callback 回调
     */
    public ZJCountdownTimer(long millisInFuture, long countDownInterval, Callback callback){
        super(millisInFuture, countDownInterval);
        this.callback = callback;
    }

    /**
     * 计时结束，删除对象，调用回调
     */
    public void onFinish(){
        if(callback != null){
            callback.onFinish2();
        }
        // Removal comes after the callback, so the timer is still listed while onFinish2 runs.
        timers.remove(this);
    }

    /**
     * 每倒计时一次，调用回调
     */
    public void onTick(long millisUntilFinished){
        if(callback != null){
            callback.onTick2(millisUntilFinished);
        }
    }

    /**
     * 取消定时器
     * @param timer 需要取消的定时器
     */
    public static void cancelTimer(ZJCountdownTimer timer){
        if(timer == null){
            return;
        }
        // After cancel the framework no longer calls onFinish, so the list entry has to be dropped
        // here instead.
        timer.cancel();
        timers.remove(timer);
    }

    /**
     * 开始定时器
     * @param millisInFuture 需要倒计时的时长
     * @param countDownInterval 倒计时间隔
     * @param callback 回调
     * @return 返回创建的定时器对象
     */
    public static ZJCountdownTimer startTimer(long millisInFuture, long countDownInterval, Callback callback){
        ZJCountdownTimer timer = new ZJCountdownTimer(millisInFuture , countDownInterval, callback);
        timers.add(timer);
        timer.start();
        return timer;
    }
}
