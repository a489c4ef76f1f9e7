/*
 * Plays a route back frame by frame. A native object from the bdmap library, addressed by
 * nativeId, holds the path and speed, and a worker thread started by the constructor advances it.
 * play, pause and reset change state under lock. While playing, the worker calls updateFrame about
 * every 17 ms and passes x, y, angle and idx to the delegate, or signals a pause once updateFrame
 * returns false. finalize releases the native object and ends the worker.
 */
package com.brivofen.baidu_map;

import java.lang.ref.WeakReference;

/**
 * 百度地图路线回放.
 */
public class IFYPathPlayCtrl {
    static {
        System.loadLibrary("bdmap");
    }

    public interface IPathPlayDelegate {
        public void onPathCtrlPause();

        public void onNewPositionEvent(double x, double y, double angle, int index);
    }

    private IPathPlayDelegate mDelegate;
    /**
     * The worker reads this without the lock, hence volatile; the worker also overwrites it with
     * updateFrame's result, so playback stops by itself.
     */
    private volatile boolean playStatus = false;
    /**
     * Only finalize sets this; once it is true, the worker loop ends on its next check.
     */
    private volatile boolean exitThread = false;
    private long lastFrameTime = 0;

    /**
     * Guards playStatus changes against frame updates and is the monitor the paused worker waits
     * on; Running copies it so it needs no strong hold on this instance.
     */
    private Object lock = new Object();

    private Runnable mRunning = new Running(this);

    /**
     * Worker loop: while playing it polls for frames, while paused it blocks on lock until play,
     * pause or finalize wakes it. It holds the instance only weakly, and drops it while waiting, so
     * a dropped instance can be collected and its finalize ends this thread.
     */
    private static class Running implements Runnable {
        private final WeakReference<IFYPathPlayCtrl> ctrlRef;
        private final Object lock;

        Running(IFYPathPlayCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
            lock = ctrl.lock;
        }

        @Override
        public void run() {
            IFYPathPlayCtrl ctrl;
            while ((ctrl = ctrlRef.get()) != null && !ctrl.exitThread) {
                if(ctrl.playStatus) {
                    long nowFrameTime = System.currentTimeMillis();
                    //60fps
                    if ((nowFrameTime - ctrl.lastFrameTime) > (60000.0f / (60.0f * 60.0f))) {
                        ctrl.lastFrameTime = nowFrameTime;
                        synchronized (lock) {
                            // Checked again under the lock because pause may have cleared
                            // playStatus after the unlocked check above.
                            if (ctrl.playStatus) {
                                ctrl.playStatus = ctrl.updateFrame(ctrl.nativeId);
                                if (!ctrl.playStatus) {
                                    if (ctrl.mDelegate != null) ctrl.mDelegate.onPathCtrlPause();
                                } else {
                                    if (ctrl.mDelegate != null)
                                        ctrl.mDelegate.onNewPositionEvent(ctrl.x, ctrl.y, ctrl.angle, ctrl.idx);
                                }
                            }
                        }
                    }
                    try {
                        Thread.sleep(1);
                    }catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else {
                    synchronized (lock) {
                        try {
                            // Checked under the lock so that a play or finalize signal sent just
                            // before this point is seen instead of waited past.
                            if (!ctrl.playStatus && !ctrl.exitThread) {
                                ctrl = null;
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

    private double x;
    private double y;
    private double angle;
    private int idx;

    private long nativeId = 0;

    public void setDelegate(IPathPlayDelegate delegate){
        mDelegate = delegate;
    }

    public IFYPathPlayCtrl(){
        init();
    }

    public IFYPathPlayCtrl(IPathPlayDelegate delegate){
        mDelegate = delegate;
        init();
    }

    private void init(){
        newNativeObj();
        Thread tRun = new Thread(mRunning);
        tRun.start();
    }

    public void play(){
        synchronized (lock) {
            // Runs under the lock before playStatus is set, so the worker cannot take a frame
            // between the speed update and the start of playback.
            updateFrameSpeed(nativeId);
            playStatus = true;
            lock.notifyAll();
        }
    }

    /**
     * Pauses first so the worker takes no frame while reset changes the native state, then resumes
     * playback.
     */
    public void replay(){
        pause();
        reset();
        play();
    }

    public void pause(){
        synchronized (lock) {
            playStatus = false;
            lock.notifyAll();
        }
    }

    public void setPathData(double[] data){
        setPathData(nativeId, data);
    }

    public void reset(){
        // Holding the lock keeps the reset from interleaving with the worker's updateFrame call.
        synchronized (lock) {
            reset(nativeId);
        }
    }

    public boolean accelerate(){
        return accelerate(nativeId);
    }

    public boolean slowDown(){
        return slowDown(nativeId);
    }

    public int getPlaySpeedLv(){
        return getPlaySpeedLv(nativeId);
    }

    public boolean updateFrame(){
        return updateFrame(nativeId);
    }

    public long getNativeId(){
        return nativeId;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // After the native object is released, exitThread is set and a waiting worker is woken, so
        // its loop ends rather than waiting forever.
        releaseNativeObj();
        exitThread = true;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    private native void newNativeObj();
    public native void setPathData(long id, double[] data);
    public native void reset(long id);
    private native void updateFrameSpeed(long id);
    public native boolean accelerate(long id);
    public native boolean slowDown(long id);
    public native int getPlaySpeedLv(long id);
    public native boolean updateFrame(long id);
    public native void releaseNativeObj();
}
