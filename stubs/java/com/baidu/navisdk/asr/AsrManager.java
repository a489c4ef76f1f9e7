/* Stand-in for the navigation SDK host (not in the tree, not served): the speech-recognition manager: whether a session runs or listens, and the callback told of start and stop, its wake-up mode. */
package com.baidu.navisdk.asr;

public class AsrManager {
    public interface Callback {
        void onStart();
        void onStop();
        default void cancel() { onStop(); }
        default void finish() { onStop(); }
    }

    private static final AsrManager INSTANCE = new AsrManager();
    private Callback callback;
    private boolean running;
    private boolean listening;

    public static AsrManager getInstance() { return INSTANCE; }

    public Callback getCallback() { return callback; }
    public void setCallback(Callback callback) { this.callback = callback; }

    public boolean isRunning() { return running; }
    public boolean isListening() { return listening; }

    /** A session starts (running) and listens; stop ends both. */
    public void start() { running = true; listening = true; }
    public void stop() { running = false; listening = false; }

    public boolean asrEnabled = true;
    public boolean isAsrEnabled() { return asrEnabled; }
    /** A running session records. */
    public boolean isRecording() { return running; }
    public void startWakeUp() { start(); }
    public boolean isActive() { return listening; }

    private int mode;
    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
}
