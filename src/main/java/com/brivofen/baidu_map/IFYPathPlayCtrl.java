package com.brivofen.baidu_map;

/**
 * 百度地图路线回放.
 */
public class IFYPathPlayCtrl {
    static {
        // Loads the bdmap library once, when the class is first used, so the native methods below
        // can be bound.
        System.loadLibrary("bdmap");
    }

    public interface IPathPlayDelegate {
        public void onPathCtrlPause();

        public void onNewPositionEvent(double x, double y, double angle, int index);
    }

    private IPathPlayDelegate mDelegate;
    private volatile boolean playStatus = false;
    private volatile boolean exitThread = false;
    private long lastFrameTime = 0;

    private Object lock = new Object();

    /**
     * Worker loop: while playing it polls for frames, while paused it blocks on lock until play,
     * pause or finalize wakes it.
     */
    private Runnable mRunning = new Runnable() {
        @Override
        public void run() {
            while (!exitThread) {
                if(playStatus) {
                    // The threshold is 60000 / 3600 ≈ 16.7 ms, so a frame advances only after more
                    // than that has passed.
                    long nowFrameTime = System.currentTimeMillis();
                    //60fps
                    if ((nowFrameTime - lastFrameTime) > (60000.0f / (60.0f * 60.0f))) {
                        lastFrameTime = nowFrameTime;
                        // A false result stops playback and reports one pause; a true result
                        // reports the current position.
                        synchronized (lock) {
                            if (playStatus) {
                                playStatus = updateFrame(nativeId);
                                if (!playStatus) {
                                    if (mDelegate != null) mDelegate.onPathCtrlPause();
                                } else {
                                    if (mDelegate != null)
                                        mDelegate.onNewPositionEvent(x, y, angle, idx);
                                }
                            }
                        }
                    }
                    try {
                        // The 1 ms sleep keeps the loop from spinning at full CPU between frame
                        // checks.
                        Thread.sleep(1);
                    }catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else {
                    synchronized (lock) {
                        try {
                            while (!playStatus && !exitThread) lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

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

    /**
     * The worker starts idle and waits on lock until play is called.
     */
    private void init(){
        newNativeObj();
        Thread tRun = new Thread(mRunning);
        tRun.start();
    }

    public void play(){
        synchronized (lock) {
            updateFrameSpeed(nativeId);
            playStatus = true;
            lock.notifyAll();
        }
    }

    public void replay(){
        // Pausing first stops the worker from advancing frames while the path is reset.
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
        releaseNativeObj();
        // Setting exitThread and notifying wakes a waiting worker so it leaves its loop.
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
