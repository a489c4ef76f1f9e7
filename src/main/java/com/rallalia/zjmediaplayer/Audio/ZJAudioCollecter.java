/*
 * Captures 16-bit PCM from an AudioRecord on its own thread, scales each packet by a gain that
 * eases toward a target, and hands a copy with the current wall-clock time to the listener.
 * startRecord builds and starts the recorder and then the thread, which reads until stop() clears
 * mThread or read returns an error; stop() waits up to 500 ms for that thread before releasing the
 * recorder and echo canceller. config and setDataPkgSize take effect at the next start, while
 * setEnableAec and setGainVolume act on a running capture, sharing this object's lock with the
 * thread's gain step.
 */
package com.rallalia.zjmediaplayer.Audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;

import com.rallalia.zjlog.ZJLog;

/**
 * Microphone capture on AudioRecord: 16-bit PCM in packets of dataPkgSize bytes (20 ms by
 * default), each scaled by the gain volume and handed to the listener with its capture time in
 * milliseconds. start() is the capture the talker and the AEC player use, on the voice
 * communication source with the echo canceller when AEC is on; startPCM() reads the plain
 * microphone. The native pusher encodes what it is sent.
 */
public class ZJAudioCollecter {
    private final Context mContext;
    /**
     * Defaults are 8000 Hz mono until config passes positive values.
     */
    private int mSampleRate = 8000;
    private int mChannels = 1;
    /**
     * Zero means the packet size is worked out at start as 20 ms of audio.
     */
    private int mDataPkgSize = 0;
    private boolean mAecEnable = false;

    private float mGain = 1f;
    private float mTargetGain = 1f;
    /**
     * Gain change per millisecond of captured audio.
     */
    private float mGainStep = 0f;

    private AudioRecord mAudioRecord = null;
    private AcousticEchoCanceler mEchoCanceler = null;
    /**
     * Volatile because the capture thread polls it on every loop; stop() nulls it to end that
     * loop.
     */
    private volatile Thread mThread = null;
    private OnAudioRecordListener mListener = null;

    public ZJAudioCollecter(Context context) {
        mContext = context;
    }

    /**
     * The bit rate is the encoder's (the native pusher's), so capture needs only rate and channels.
     */
    public void config(int sampleRate, int channels, int bitrate) {
        if (sampleRate > 0) mSampleRate = sampleRate;
        if (channels > 0) mChannels = channels;
    }

    public void start() {
        startRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
    }

    public void startPCM() {
        startRecord(MediaRecorder.AudioSource.MIC);
    }

    @SuppressLint("MissingPermission")
    private synchronized void startRecord(int source) {
        // Only one capture runs at a time: a start while one is running is ignored, even with
        // another source.
        if (mThread != null) return;
        int channelMask = mChannels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int minSize = AudioRecord.getMinBufferSize(mSampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        // Example: 8000 Hz mono gives 8000*1*2/50 = 320 bytes, which is 20 ms; 16000 Hz mono gives
        // 640.
        int pkgSize = mDataPkgSize > 0 ? mDataPkgSize : mSampleRate * mChannels * 2 / 50;
        try {
            // The buffer holds at least two packets, or the platform minimum if that is larger.
            mAudioRecord = new AudioRecord(source, mSampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, pkgSize * 2));
            mAudioRecord.startRecording();
        } catch (RuntimeException e) {
            ZJLog.error("Audio collecter failed to start: " + e.getMessage());
            releaseRecord();
            return;
        }
        // The echo canceller is created from the recorder's session id, so it can only be applied
        // once the recorder exists.
        applyAec();
        // The thread keeps its own reference, because stop() nulls the field after the join, which
        // can time out while a read is still in progress.
        final AudioRecord record = mAudioRecord;
        mThread = new Thread(() -> {
            byte[] buf = new byte[pkgSize];
            // Ends once stop() has cleared mThread, or a later start has replaced it after a join
            // that timed out.
            while (mThread == Thread.currentThread()) {
                int n = record.read(buf, 0, buf.length);
                if (n <= 0) {
                    // A zero-byte read is retried; a negative result is an error code and ends the
                    // thread.
                    if (n < 0) break;
                    continue;
                }
                // Copied so the listener owns its array while buf is reused by the next read.
                byte[] data = java.util.Arrays.copyOf(buf, n);
                // Packet length in ms: 320 bytes at 8000 Hz mono is 320*1000/16000 = 20.
                applyGain(data, n * 1000f / (mSampleRate * mChannels * 2));
                OnAudioRecordListener listener = mListener;
                if (listener != null) listener.onVoiceRecord(data, System.currentTimeMillis());
            }
        }, "ZJAudioCollecter");
        mThread.start();
    }

    public void stop() {
        Thread thread;
        synchronized (this) {
            thread = mThread;
            mThread = null;
        }
        // The join is skipped when stop() runs on the capture thread itself, for example from the
        // listener, since that thread would otherwise wait on itself.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Releasing under the lock keeps it from interleaving with startRecord or setEnableAec.
        synchronized (this) {
            releaseRecord();
        }
    }

    private void releaseRecord() {
        if (mEchoCanceler != null) {
            mEchoCanceler.release();
            mEchoCanceler = null;
        }
        if (mAudioRecord != null) {
            // Stopped only while recording; released in either case.
            if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) mAudioRecord.stop();
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    /**
     * The capture session, or -1 while nothing is captured.
     */
    public int getSessionId() {
        // The field is read once because stop() may null it between the check and the call.
        AudioRecord record = mAudioRecord;
        return record != null ? record.getAudioSessionId() : -1;
    }

    public synchronized void setEnableAec(boolean enable) {
        mAecEnable = enable;
        applyAec();
    }

    private void applyAec() {
        if (mAudioRecord == null) return;
        // Created lazily, and only when AEC is wanted and the device offers it; afterwards it is
        // kept and only toggled.
        if (mEchoCanceler == null && mAecEnable && AcousticEchoCanceler.isAvailable()) {
            mEchoCanceler = AcousticEchoCanceler.create(mAudioRecord.getAudioSessionId());
        }
        if (mEchoCanceler != null) mEchoCanceler.setEnabled(mAecEnable);
    }

    public void setDataPkgSize(int size) {
        mDataPkgSize = size;
    }

    /**
     * Moves the gain to volume over easeTime milliseconds of captured audio (at once when 0).
     */
    public synchronized void setGainVolume(float volume, int easeTime) {
        mTargetGain = Math.max(0f, volume);
        // Example: gain 1, volume 0.5, easeTime 100 gives a step of 0.005 per ms, so each 20 ms
        // packet moves 0.1 and the gain reaches 0.5 after five packets.
        mGainStep = easeTime > 0 ? Math.abs(mTargetGain - mGain) / easeTime : 0f;
        if (easeTime <= 0) mGain = mTargetGain;
    }

    private synchronized void applyGain(byte[] data, float durationMs) {
        float step = mGainStep * durationMs;
        // Moves one step toward the target and stops exactly at it.
        mGain = mGain < mTargetGain ? Math.min(mTargetGain, mGain + step) : Math.max(mTargetGain, mGain - step);
        if (mGain == 1f) return;
        // An odd trailing byte is left unscaled.
        for (int i = 0; i + 1 < data.length; i += 2) {
            // Little-endian: the low byte is taken unsigned and the high byte is shifted up, then
            // cast to short to restore the sign.
            int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            // Clamped rather than wrapped: 20000 at gain 2 becomes 32767.
            int scaled = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(sample * mGain)));
            data[i] = (byte) scaled;
            data[i + 1] = (byte) (scaled >> 8);
        }
    }

    public void setOnAudioRecordListener(OnAudioRecordListener listener) {
        mListener = listener;
    }

    public interface OnAudioRecordListener {
        /**
         * Called on the capture thread.
         */
        void onVoiceRecord(byte[] data, long timestamp);
    }
}
