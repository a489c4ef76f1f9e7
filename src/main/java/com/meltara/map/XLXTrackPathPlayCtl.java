/*
 * Steps a path-playback engine from a native library about 30 times a second on a dedicated thread
 * and forwards each new position to a listener. play, pause, seek, reset and replay change fields
 * that the thread reads (playStatus, seekIndex). play and pause also wake the thread through lock,
 * on which it parks while paused. After each successful updateFrame the thread passes x, y, angle,
 * idx and stepPercent to the listener; a false result sends onTrackPlayEnd and stops playback.
 */
package com.meltara.map;

import com.meltara.map.protocol.XLXTrackPathPlayCtlListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Drives track playback on its own thread and reports position changes to the listener. One thread
 * is started per instance in the constructor; it holds the instance only weakly and ends once a
 * dropped instance is collected (finalize also sets exitThread).
 */
public class XLXTrackPathPlayCtl {
    static {
        System.loadLibrary("MapTrackPlay");
    }
    private XLXTrackPathPlayCtlListener mListtener;

    /**
     * Position, index, progress and angle are read by the playback thread after each successful
     * updateFrame and handed to the listener unchanged.
     */
    private double x;
    private double y;

    private int idx;
    private double stepPercent;
    private volatile boolean playStatus = false;
    private volatile boolean exitThread = false;
    private long lastFrameTime = 0;
    private double angle;
    private Object lock = new Object();

    /**
     * Target index of a pending seek, or -1 when there is none; while it is set, the thread holds
     * back position reports.
     */
    private int seekIndex = -1;

    /**
     * Initialized after lock, so Running's constructor copies a non-null lock; declaring lock
     * below this line would hand the thread null.
     */
    private Runnable mRunning = new Running(this);

    /**
     * Holds the instance only weakly, and drops it while waiting, so a dropped instance can be
     * collected and its finalize ends this thread.
     */
    private static class Running implements Runnable {
        private final WeakReference<XLXTrackPathPlayCtl> ctlRef;
        private final Object lock;

        Running(XLXTrackPathPlayCtl ctl) {
            ctlRef = new WeakReference<>(ctl);
            lock = ctl.lock;
        }

        @Override
        public void run() {
            int i = 0;
            XLXTrackPathPlayCtl ctl;
            while((ctl = ctlRef.get()) != null && !ctl.exitThread){
                if(ctl.playStatus) {
                    long now = System.currentTimeMillis();
                    // Allows at most one frame per 1000/30 ≈ 33.3 ms; with the 10 ms sleep, a
                    // frame is attempted at the first check past that, e.g. about 40 ms after the
                    // last one.
                    if(now - ctl.lastFrameTime > 1000.0f/30.0f) {
                        ctl.lastFrameTime = now;
                        boolean update = ctl.updateFrame(ctl.nativeId);
                        if (update) {
                            if (ctl.mListtener != null) {
                                int idxx = ctl.idx;
                                i++;
                                // While a seek is pending, reports are dropped until idx is within
                                // 2 of the target or more than 100 updated frames have passed.
                                // E.g. after seek(50), idx 10 is dropped, while idx 49 (|49-50| =
                                // 1 < 3) is reported and clears the seek. 100 frames is about 3.4
                                // s at 30 fps.
                                if(ctl.seekIndex >= 0){
                                    if(Math.abs(idxx - ctl.seekIndex) < 3 || i > 100) {
                                        ctl.seekIndex = -1;
                                        ctl.mListtener.onTrackPositionChanged(ctl.x, ctl.y, ctl.angle, idxx, ctl.stepPercent);
                                        i = 0;
                                    }
                                }else {
                                    i = 0;
                                    ctl.mListtener.onTrackPositionChanged(ctl.x, ctl.y, ctl.angle, idxx, ctl.stepPercent);
                                }
                            }
                        } else {
                            // updateFrame returned false, so playback is over: the listener is
                            // told and playStatus is cleared, and the next pass parks on lock.
                            if (ctl.mListtener != null) {
                                ctl.mListtener.onTrackPlayEnd();
                            }

                            ctl.playStatus = false;
                        }
                    }

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else{
                    // Both flags are checked again under lock, so the notifyAll of a play() or
                    // finalize() that runs between the outer check and wait() cannot be missed.
                    synchronized(lock){
                        try {
                            if(!ctl.playStatus && !ctl.exitThread) {
                                // Drops the strong reference before waiting, so a paused instance
                                // with no other users can be collected; the weak reference is read
                                // again after wake-up.
                                ctl = null;
                                lock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
    private native void newNativeObj();

    private void init(){
        newNativeObj();
        Thread tx = new Thread(mRunning);
        tx.start();
    }
    public XLXTrackPathPlayCtl(){
        init();
    }
    private long nativeId = 0;

    public XLXTrackPathPlayCtl(XLXTrackPathPlayCtlListener listenner){
        mListtener = listenner;
        init();
    }

    public long getNativeId(){
        return nativeId;
    }

    public native void setPathData(long nativeId, double [] pathData);

    public void setPathData(double[] xyAngles){
        setPathData(nativeId, xyAngles);
    }

    public native void releaseNativeObj();

    public native void reset(long nativeId, HashMap<String, Object> map);

    public void reset(HashMap<String, Object> map){
        seekIndex = -1;
        reset(nativeId, map);
    }

    /**
     * Pauses first so the thread stops stepping while the engine is reset with a null map, then
     * plays again.
     */
    public void replay(){
        pause();
        reset(null);
        play();
    }

    public native boolean updateFrame(long nativeId);

    public boolean updateFrame(){
        return updateFrame(nativeId);
    }

    private native void updateFrameSpeed(long nativeId);


    public native boolean accelerate(long nativeId);
    public boolean accelerate(){
        return accelerate(nativeId);
    }

    public native boolean slowDown(long nativeId);
    public boolean slowDown(){
        return slowDown(nativeId);
    }

    public native int getInitSpeedLv(long nativeId);
    public int getInitSpeedLv(){
        return getInitSpeedLv(nativeId);
    }

    public native int getPlaySpeedLv(long nativeId);
    public int getPlaySpeedLv(){
        return getPlaySpeedLv(nativeId);
    }

    public void play(){
        synchronized (lock){
            updateFrameSpeed(nativeId);
            playStatus = true;
            lock.notifyAll();
        }
    }

    public void pause(){
        synchronized (lock){
            playStatus = false;
            if(mListtener != null) {
                mListtener.onTrackPlayStart();
            }
            lock.notifyAll();
        }
    }

    public boolean isPlaying(){
        return playStatus;
    }

    public void setDelegate(XLXTrackPathPlayCtlListener listener){
        mListtener = listener;
    }

    public native boolean seek(long nativeId, int idx);

    public boolean seek(int idx){
        // Set before the native call so the thread already holds back reports during the jump;
        // reset to -1 if the engine rejects the index.
        seekIndex = idx;
        boolean bret = seek(nativeId, idx);
        if(!bret){
            seekIndex = -1;
        }
        return bret;
    }

    public double angle(){
        return angle;
    }

    /**
     * Releases the native object, then sets exitThread and wakes a waiting thread so that it
     * leaves its loop.
     */
    @Override
    protected void finalize() throws Throwable{
        super.finalize();
        releaseNativeObj();
        exitThread = true;
        synchronized(lock){
            lock.notifyAll();
        }
    }
}
