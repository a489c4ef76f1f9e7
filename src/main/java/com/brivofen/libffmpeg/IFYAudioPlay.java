/*
 * Plays audio files decoded by NativeAudioDecode on one background thread and reports their
 * loudness to a listener. The constructor starts a DecodeThread that processes a deque of
 * DecodeTask objects in order. The public methods only change the current task's status or seek
 * time, and wake the thread through a shared lock. For a playing task, the thread reads frames,
 * writes the PCM to an AudioTrack, copies the decoder's volume readings into this object and calls
 * onPcmData, then calls onPlayDone at the end of the file. openFile must succeed before play,
 * pause, replay, stop or moveTime have any effect.
 */
package com.brivofen.libffmpeg;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingDeque;

public class IFYAudioPlay {

    /**
     * Every callback runs on the decode thread, not on the thread that called play or pause.
     */
    public interface IAudioListener {
        void onPcmData(byte[] data);

        void onPlayDone(String stringExtra);

        void onPause(String filePath);
    }

    /**
     * Holds the player only weakly, so a dropped player is collected and its finalize stops this
     * thread.
     */
    private static class DecodeThread extends Thread {
        private final WeakReference<IFYAudioPlay> playRef;
        /**
         * Tasks run in arrival order; only the head is processed, and it stays at the head until
         * its status becomes Exit.
         */
        private LinkedBlockingDeque<DecodeTask> tasks = new LinkedBlockingDeque<DecodeTask>();
        /**
         * Set by stopDecodeThread; checked on each outer iteration and on every played frame.
         */
        private boolean exitThread = false;
        /**
         * Sample rate of globalTrack; 0 before any track exists.
         */
        private int lastSampleRate = 0;
        /**
         * One AudioTrack shared by consecutive tasks with the same sample rate; it is released
         * when the rate changes or the thread ends.
         */
        private AudioTrack globalTrack = null;
        /**
         * Monitor used both to wait and to wake: new tasks, status changes and stopDecodeThread
         * all call notifyAll on it.
         */
        private Object lockObj = new Object();

        public void taskContinue() {
            synchronized (lockObj) {
                lockObj.notifyAll();
            }
        }

        /**
         * Example: two 44100 Hz files in a row share one track, while a following 48000 Hz file
         * stops and releases that track and builds a new 16-bit stereo streaming track sized to
         * the minimum buffer for the new rate.
         */
        private void createAudioTrack(DecodeTask task, int sampleRate) {
            // A task keeps the track it was given, so the rest of this method runs at most once
            // per task.
            if (task.audioTrack != null)
                return;

            if (lastSampleRate == sampleRate) {
                task.audioTrack = globalTrack;
                return;
            }

            if (globalTrack != null) {
                globalTrack.stop();
                globalTrack.release();
            }

            lastSampleRate = sampleRate;

            AudioAttributes.Builder attr = new AudioAttributes.Builder();
            attr.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            AudioFormat.Builder fmt = new AudioFormat.Builder();
            fmt.setEncoding(AudioFormat.ENCODING_PCM_16BIT);
            fmt.setChannelMask(AudioFormat.CHANNEL_OUT_STEREO);
            fmt.setSampleRate(sampleRate);

            int bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRate,
                    AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);

            task.audioTrack = globalTrack = new AudioTrack(attr.build(),
                    fmt.build(), bufferSizeInBytes, AudioTrack.MODE_STREAM,
                    AudioManager.AUDIO_SESSION_ID_GENERATE);
        }

        public DecodeThread(IFYAudioPlay play) {
            playRef = new WeakReference<>(play);
        }

        /**
         * Opens the file immediately on the calling thread; only a task whose file opened is
         * queued, otherwise null is returned.
         */
        public DecodeTask newTask(String fn) {
            DecodeTask task = new DecodeTask();
            task.decodeThread = this;
            task.decode = new NativeAudioDecode();
            task.filePath = fn;
            task.fileIsOpen = task.decode.open(fn);

            if (task.fileIsOpen) {
                addTask(task);

                return task;
            }

            return null;
        }

        public void addTask(DecodeTask task) {

            // Appended behind any earlier task, so an old task marked Exit is released before the
            // new one reaches the head.
            tasks.addLast(task);
            taskContinue();
        }

        private void waitForTask() {

            try {
                synchronized (lockObj) {
                    lockObj.wait();
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait, and the loop re-checks its state.
                e.printStackTrace();
            }
        }

        public void stopDecodeThread() {

            // After waking, the loop sees this flag, leaves, and releases all queued decoders and
            // the shared track.
            exitThread = true;
            taskContinue();
        }


        @Override
        public void run() {
            super.run();

            while (exitThread == false) {
                synchronized (lockObj) {
                    // The empty check is made under the lock; because taskContinue must take the
                    // same lock, its notify cannot arrive between the check and the wait.
                    if (tasks.isEmpty()) {

                        waitForTask();
                    }
                }

                // Woken with nothing queued, for example by stopDecodeThread, so the loop goes
                // back to check exitThread.
                if (tasks.size() <= 0)
                    continue;

                DecodeTask task = tasks.getFirst();
                // A task marked Exit frees its native decoder and is dropped, which lets the next
                // queued task reach the head.
                if (task.status == TaskEnum.Exit) {
                    task.decode.releaseNativeObject();
                    tasks.removeFirst();
                    continue;
                }

                if (task.status == TaskEnum.Waiting ||
                        task.status == TaskEnum.Pause) {
                    IFYAudioPlay play = playRef.get();
                    // onPause fires each time the thread reaches this point with the task paused;
                    // the thread then sleeps until a status change.
                    if (task.status == TaskEnum.Pause && play != null && play.mListener != null)
                        play.mListener.onPause(task.filePath);
                    synchronized (lockObj) {
                        // Re-checked under the lock because the status may have changed, with its
                        // notify already sent, since the outer check.
                        if (task.status == TaskEnum.Waiting ||
                                task.status == TaskEnum.Pause)
                            waitForTask();
                    }
                }

                // Replay rewinds to 0 and resumes any existing track before the play loop starts.
                if (task.status == TaskEnum.Replay) {
                    task.decode.moveTime(0);
                    task.status = TaskEnum.Play;
                    if (task.audioTrack != null)
                        task.audioTrack.play();
                }

                // Leaves as soon as another thread sets a different status; the outer loop then
                // handles the new status.
                while (task.status == TaskEnum.Play) {
                    if (exitThread)
                        break;

                    // The track is created on the first played frame, using the decoder's sample
                    // rate.
                    if (task.audioTrack == null) {
                        createAudioTrack(task, task.decode.getSampleRate());
                        task.audioTrack.play();
                    }

                    // Applies a pending seek in seconds from moveTime, then clears it with -1.
                    if (task.moveTime >= 0) {
                        task.decode.moveTime(task.moveTime);
                        task.moveTime = -1;
                    }

                    if (task.status == TaskEnum.Replay) {
                        task.decode.moveTime(0);
                        task.status = TaskEnum.Play;
                    }

                    // At the end of input the status becomes Done, which ends the loop after any
                    // data still returned has been written.
                    if (!task.decode.readFrame())
                        task.status = TaskEnum.Done;

                    byte[] pcm = task.decode.getDecodeData();

                    if (pcm != null) {
                        // In stream mode this write blocks until the data is queued, which paces
                        // the loop to the playback rate.
                        task.audioTrack.write(pcm, 0, pcm.length);
                        IFYAudioPlay play = playRef.get();
                        // If the player has been collected, the audio still plays but no volume or
                        // callback is published.
                        if (play == null) continue;
                        // Published for the IFYAudioPlay getters, which read these fields on other
                        // threads.
                        play.mVolumeDb = task.decode.getVolumeDb();
                        play.mVolume = task.decode.getVolume();
                        if (play.mListener != null)
                            play.mListener.onPcmData(pcm);
                    }

                }

                IFYAudioPlay play = playRef.get();
                // When a listener is set, onPlayDone fires and the task moves to Waiting, staying
                // at the head so replay can restart it.
                if (play != null && play.mListener != null && task.status == TaskEnum.Done) {
                    play.mListener.onPlayDone(task.filePath);
                    task.status = TaskEnum.Waiting;
                }
            }

            // Once the exit flag is set, frees the decoder of every remaining task, whatever its
            // status.
            while (!tasks.isEmpty()) {
                tasks.removeFirst().decode.releaseNativeObject();
            }

            if (globalTrack != null) {
                globalTrack.stop();
                globalTrack.release();
            }
        }
    }

    public enum TaskEnum {
        Waiting,
        Play,
        Replay,
        Pause,
        Done,
        Exit;
    }

    private static class DecodeTask {
        private DecodeThread decodeThread = null;
        public NativeAudioDecode decode = null;
        public boolean fileIsOpen = false;
        public String filePath = "";
        public float moveTime = -1;
        private AudioTrack audioTrack = null;
        /**
         * A new task waits until play or replay is called.
         */
        private TaskEnum status = TaskEnum.Waiting;

        /**
         * Writes the status before notifying, so the woken thread already sees the new value.
         */
        public void setTaskStatus(TaskEnum status) {

            this.status = status;
            decodeThread.taskContinue();
        }
    }

    private DecodeThread mDecodeThread = null;

    /**
     * The only task the public methods act on; null before openFile succeeds and after stop.
     */
    private DecodeTask mCurrentTask = null;

    private IAudioListener mListener = null;

    /*最大音量*/
    private static final int MAX_VOLUME = 2000;
    /*音量分贝*/
    private int mVolumeDb = 0;
    /*音量实际大小*/
    private int mVolume = 0;

    public IFYAudioPlay() {
        mDecodeThread = new DecodeThread(this);
        mDecodeThread.start();
    }

    public void setIAudioListener(IAudioListener listener) {
        mListener = listener;
    }

    /**
     * Reopening the current path only queues a seek to 0 and keeps the current status; a different
     * path marks the old task Exit and queues a new one.
     */
    public boolean openFile(String fn) {
        if (mCurrentTask != null) {
            if (mCurrentTask.filePath.equals(fn)) {
                moveTime(0);
                return mCurrentTask.fileIsOpen;
            }
            mCurrentTask.setTaskStatus(TaskEnum.Exit);
        }

        // Null when the file cannot be opened, which leaves no current task.
        mCurrentTask = mDecodeThread.newTask(fn);

        if (mCurrentTask != null)
            return mCurrentTask.fileIsOpen;

        return false;
    }

    public int getSampleRate() {
        if (mCurrentTask != null && mCurrentTask.decode != null) {
            return mCurrentTask.decode.getSampleRate();
        }

        return 0;
    }

    public float getTotalTime() {
        if (mCurrentTask != null && mCurrentTask.decode != null) {
            return mCurrentTask.decode.getTotalTime();
        }

        return 0;
    }

    public boolean fileIsOpen() {
        if (mCurrentTask != null) {
            return mCurrentTask.fileIsOpen;
        }
        return false;
    }

    public void play() {
        if (mCurrentTask != null && mCurrentTask.fileIsOpen) {
            mCurrentTask.setTaskStatus(TaskEnum.Play);
        }
    }

    public void replay() {
        if (mCurrentTask != null && mCurrentTask.fileIsOpen) {
            mCurrentTask.setTaskStatus(TaskEnum.Replay);
        }
    }

    public void pause() {
        if (mCurrentTask != null && mCurrentTask.fileIsOpen) {
            mCurrentTask.setTaskStatus(TaskEnum.Pause);
        }
    }

    public void stop() {
        if (mCurrentTask != null && mCurrentTask.fileIsOpen) {
            mCurrentTask.setTaskStatus(TaskEnum.Exit);
            // Clearing the task makes later play, pause and seek calls do nothing until openFile
            // succeeds again.
            mCurrentTask = null;
        }
    }

    /**
     * 获取真实音量大小
     *
     * @return
     */
    public int getRealVolume() {
        return mVolume;
    }

    /**
     * 获取音量分贝
     *
     * @return
     */
    public int getVlumeDb() {
        return mVolumeDb;
    }

    /**
     * 获取当前音量，不超过最大音量
     *
     * @return
     */
    public int getVolume() {
        // Caps the decoder volume at MAX_VOLUME, so 2500 reads as 2000 and the view's percentage
        // never exceeds 100.
        if (mVolume < MAX_VOLUME) {
            return mVolume;
        }

        return MAX_VOLUME;
    }

    /**
     * 最大音量
     */
    public int getMaxVolume() {
        return MAX_VOLUME;
    }

    public void moveTime(float sec) {
        if (mCurrentTask != null && mCurrentTask.fileIsOpen) {
            // Only recorded here; the decode thread applies it on its next played frame.
            mCurrentTask.moveTime = sec;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        if (mDecodeThread != null) {
            // Asks the decode thread to leave its loop and release the native decoders and the
            // track.
            mDecodeThread.stopDecodeThread();
        }
    }
}
