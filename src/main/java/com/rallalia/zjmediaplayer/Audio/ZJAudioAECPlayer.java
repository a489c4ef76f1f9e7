/*
 * Plays streamed 16-bit mono PCM through an AudioTrack, optionally alongside a ZJAudioCollecter
 * capture whose session id the track joins when it is positive. Callers use the shared() instance:
 * setContext, then configPlay or configCollect, start, and feed loadPcmData; stop or stopPlay end
 * it. Incoming bytes are appended to pcmCacheData under the context's monitor. One background
 * thread drains that cache into the track every 6 ms and rebuilds the track when the format
 * changes. The track and the pause state are guarded by the instance monitor, which pause and
 * resume share with the drain thread's writes.
 */
package com.rallalia.zjmediaplayer.Audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.rallalia.zjlog.ZJLog;

public class ZJAudioAECPlayer {
    private Context mContext = null;

    static private ZJAudioAECPlayer mInstance = null;
    private AudioTrack mAudioTrack = null;

    private int mPlaySampleRate = 0;
    private int mPlayChannels = 0;

    private boolean isPlay = false;
    private boolean isPause = false;

    public boolean mMute = false;
    /**
     * -1 means no pending speaker choice; setCallSpeakerModel returns it to -1 once a choice has
     * been applied.
     */
    private int callSpeakerMode = -1;//参见ZJAudioSessionManager

    private ZJAudioCollecter mAudioCollecter = null;

    private int mCollectSampleRate = 0;
    private int mCollectChannels = 0;
    private int mCollectBitrate = 0;
    private boolean mAecEnable = false;

    /**
     * Bytes waiting to be played, in arrival order; the array is always replaced rather than
     * changed in place, under the mContext lock.
     */
    private byte[] pcmCacheData = new byte[0];

    /**
     * Identity of the single drain thread; a running loop exits as soon as this no longer refers
     * to it.
     */
    private volatile Thread playThread = null;

    //错误处理
    private boolean isResetPlayer = false;

    /**
     * Bytes handed to each track write, from getMinBufferSize for the play rate in mono 16-bit.
     */
    private int minPcmBufSize = 0;

    /**
     * Chooses start() over startPCM() for capture, and goes back to true whenever the collecter is
     * released.
     */
    public boolean isCollectAAC = true;

    /**
     * Fills an unset capture format from the play format, e.g. configPlay(16000, 1) without
     * configCollect configures capture at 16000 Hz, 1 channel, with whatever bitrate was last set
     * (0 if never).
     */
    private void configAudioCollecter() {
        getAudioCollecter();

        if (mCollectSampleRate <= 0 && mPlaySampleRate > 0) {
            mCollectSampleRate = mPlaySampleRate;
        }
        if (mCollectChannels <= 0 && mPlayChannels > 0) {
            mCollectChannels = mPlayChannels;
        }

        if (mAudioCollecter != null) {
            mAudioCollecter.config(mCollectSampleRate, mCollectChannels, mCollectBitrate);
        }
    }

    private void initAudioPlayer() {
        synchronized (this) {
            // Capture starts before the track is built so its session id exists for the track to
            // join; this runs even when a track is already present.
            int audioSeesion = startCollect();
            if (mAudioTrack == null) {
                // Without a play rate no track is built, and the drain thread retries on each pass
                // because mAudioTrack stays null.
                if (mPlaySampleRate <= 0) return;
                setCallSpeakerModel(callSpeakerMode);
                minPcmBufSize = AudioTrack.getMinBufferSize(mPlaySampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                // startCollect gives -1 when capture is off, so only a real session id selects the
                // session-bound constructor.
                if (audioSeesion > 0) {
                    mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mPlaySampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minPcmBufSize, AudioTrack.MODE_STREAM, audioSeesion);
                }
                else {
                    mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mPlaySampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minPcmBufSize, AudioTrack.MODE_STREAM);
                }
                mAudioTrack.play();
                ZJLog.debug("Audio player init success");
            }
        }
    }

    private void loadCachePCMData(byte[] pcm) {
        // Data is dropped while not playing, and null or empty input is ignored.
        if (!isPlay || pcm == null || pcm.length <= 0) return;
        synchronized (mContext) {
            pcmCacheData = ZJAudioTool.addBytes(pcmCacheData, pcm);
        }
    }

    private void releaseAudioCollecter() {
        if (mAudioCollecter != null) {
            mAudioCollecter.stop();
            mAudioCollecter = null;
            ZJLog.debug("Audio collecter is released");
        }
        mCollectSampleRate = 0;
        mCollectChannels = 0;

        isCollectAAC = true;
    }

    private void releaseAudioPlayer() {
        synchronized (this) {
            if (mAudioTrack != null) {
                // Stops only a track that is not already stopped, then always releases it.
                if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                    mAudioTrack.stop();
                }
            }
            if (mAudioTrack != null) {
                mAudioTrack.release();
                mAudioTrack = null;
            }
        }
    }

    private void resetAudioPlayer() {
        // Only one drain thread may run; later calls return while it lives.
        if (playThread != null) return;
        playThread = new Thread(new Runnable() {
            public void run() {
                boolean isFirst = false;
                boolean needLoadPlay = false;
                while (isPlay && playThread == Thread.currentThread()) {

                    //错误处理
                    if (isPlay && (mAudioTrack == null || isResetPlayer)) {
                        // The flag is cleared before rebuilding so one format change causes one
                        // rebuild.
                        isResetPlayer = false;
                        releaseAudioPlayer();
                        // Capture is only stopped: initAudioPlayer starts it again with its own
                        // format, mode and listener.
                        if (mAudioCollecter != null) mAudioCollecter.stop();
                        initAudioPlayer();
                    }

                    if (!isPause && pcmCacheData.length > 0) {
                        // A full chunk plays at once; a short remainder waits one pass. E.g. min
                        // 1024 and 600 cached: the first pass only sets isFirst, and the next pass
                        // (about 6 ms later) plays the 600 bytes.
                        if (pcmCacheData.length >= minPcmBufSize || (isFirst && pcmCacheData.length < minPcmBufSize)) {
                            needLoadPlay = true;
                        }
                        else {
                            if (isFirst) {
                                needLoadPlay = true;
                            }
                            isFirst = true;
                        }

                        if (needLoadPlay) {
                            byte[] playBuf;
                            synchronized (mContext) {
                                // The head is copied out under the cache lock only, so loadPcmData
                                // can keep appending while the write runs.
                                playBuf = ZJAudioTool.getBytes(pcmCacheData, 0, minPcmBufSize);
                            }
                            synchronized (ZJAudioAECPlayer.this) {
                                // A pause that took the lock first keeps the bytes cached, as a
                                // write to the paused track could block while holding the lock.
                                if (isPause) continue;
                                play(playBuf);
                            }
                            synchronized (mContext) {
                                // Drops exactly as many bytes as were written, keeping any that
                                // arrived meanwhile.
                                pcmCacheData = ZJAudioTool.getBytes(pcmCacheData, playBuf.length, pcmCacheData.length);
                            }
                            isFirst = false;
                            needLoadPlay = false;
                        }
                    }

                    if (!isPlay) break;
                    try {
                        Thread.sleep(6);
                    } catch (InterruptedException e) {
                    }
                }
                // Clears the field only if no newer thread replaced this one.
                if (playThread == Thread.currentThread()) playThread = null;
            }
        });
        playThread.start();
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized ZJAudioAECPlayer shared() {
        if (mInstance == null) {
            mInstance = new ZJAudioAECPlayer();
        }
        return mInstance;
    }

    /**
     * Returns -1 when AEC is off and no capture rate was set, otherwise starts capture and returns
     * its session id.
     */
    private int startCollect() {
        if (!mAecEnable && mCollectSampleRate <= 0) return -1;

        configAudioCollecter();
        if (mAudioCollecter == null) return -1;
        setEnableAec(mAecEnable);
        if (isCollectAAC) {
            mAudioCollecter.start();
        }
        else {
            mAudioCollecter.startPCM();
        }

        if (mAudioCollecter == null) return -1;
        return mAudioCollecter.getSessionId();
    }

    public ZJAudioCollecter getAudioCollecter() {
        if (mAudioCollecter != null) return mAudioCollecter;
        mAudioCollecter = new ZJAudioCollecter(mContext);
        ZJLog.debug("Audio player init collecter");
        return mAudioCollecter;
    }

    public int getPlayDataLength() {
        if (pcmCacheData != null) return pcmCacheData.length;
        return 0;
    }

    /**
     * Stores PCM for playback; ignored unless start() has run. A positive sample rate and channel
     * count that differ from the current ones clear the cache, switch the format and ask the drain
     * thread to rebuild the track.
     */
    public void loadPcmData(byte[] data, int sample, int channel) {
        if (!isPlay) return;

        // E.g. playing at 8000 Hz, a call with 16000 and 1 discards cached 8000 Hz bytes so they
        // are not played at the new rate.
        if (sample > 0 && channel > 0 && (mPlaySampleRate != sample || mPlayChannels != channel)) {
            synchronized (mContext) {
                pcmCacheData = new byte[] {};
            }
            mPlaySampleRate = sample;
            mPlayChannels = channel;

            isResetPlayer = true;
            resetAudioPlayer();
        }
        else if (playThread == null) {
            resetAudioPlayer();
        }

        // Muted data is discarded, but the drain thread has still been started.
        if (mMute) return;
        loadCachePCMData(data);
    }

    /**
     * Has no effect when there is no track, so isPause stays false then.
     */
    public void pause() {
        synchronized (this) {
            if (mAudioTrack != null) {
                isPause = true;
                mAudioTrack.pause();
            }
        }
    }

    /**
     * Writes synchronously to the track; skipped once isPlay is false or no track exists.
     */
    public void play(byte[] audioData) {
        if (audioData == null || audioData.length == 0) return;
        if (mAudioTrack != null && isPlay) {
            mAudioTrack.write(audioData, 0, audioData.length);
        }
    }

    public void resume() {
        synchronized (this) {
            if (mAudioTrack != null) {
                isPause = false;
                mAudioTrack.play();
            }
        }
    }

    /**
     * Mode 1 maps to session mode 3 and every other value to 2; the choice is kept until a play
     * rate exists, then applied once.
     */
    public void setCallSpeakerModel(int callSpeakerModeAfterSessionInit) {
        callSpeakerMode = callSpeakerModeAfterSessionInit;
        if (mPlaySampleRate == 0) return;
        if (callSpeakerMode == 0) {
            ZJAudioSessionManager.shared().changeMode(callSpeakerMode == 1 ? 4 : 2);
        }
        else if (callSpeakerMode == 1) {
            ZJAudioSessionManager.shared().changeMode(3);
        }
        else {
            ZJAudioSessionManager.shared().changeMode(2);
        }
        callSpeakerMode = -1;
    }

    public void setEnableAec(boolean enableAec) {
        mAecEnable = enableAec;
        getAudioCollecter().setEnableAec(enableAec);
    }

    public void setOnAudioRecordListener(ZJAudioCollecter.OnAudioRecordListener listener) {
        getAudioCollecter().setOnAudioRecordListener(listener);
    }

    /**
     * setContext must have supplied a context first, since the cache lock is taken on it.
     */
    public void start() {
        synchronized (mContext) {
            pcmCacheData = new byte[] {};
        }
        isPlay = true;
        isPause = false;

        configAudioPlayer();
        initAudioPlayer();
    }

    /**
     * Ends playback and capture; clearing isPlay makes the drain loop exit on its next check.
     */
    public void stop() {
        isPlay = false;
        isResetPlayer = false;

        releaseAudioPlayer();
        releaseAudioCollecter();

        playThread = null;

        mPlaySampleRate = 0;
        mPlayChannels = 0;
        synchronized (mContext) {
            pcmCacheData = new byte[] {};
        }
    }

    public void stopCollect() {
        releaseAudioCollecter();
    }

    /**
     * Same as stop() but leaves capture running.
     */
    public void stopPlay() {
        isPlay = false;
        isResetPlayer = false;

        releaseAudioPlayer();

        playThread = null;

        mPlaySampleRate = 0;
        mPlayChannels = 0;
        synchronized (mContext) {
            pcmCacheData = new byte[] {};
        }
    }

    /**
     * Mirrors configAudioCollecter: an unset play format is taken from the capture format.
     */
    private void configAudioPlayer() {
        if (mPlaySampleRate <= 0 && mCollectSampleRate > 0) {
            mPlaySampleRate = mCollectSampleRate;
        }
        if (mPlayChannels <= 0 && mCollectChannels > 0) {
            mPlayChannels = mCollectChannels;
        }
    }

    public void configCollect(int sampleRate, int channels, int bitRate) {
        mCollectSampleRate = sampleRate;
        mCollectChannels = channels;
        mCollectBitrate = bitRate;
    }
    public void configPlay(int sampleRate, int channels) {
        mPlaySampleRate = sampleRate;
        mPlayChannels = channels;
    }

    /**
     * A null context is ignored, keeping the previous one.
     */
    public void setContext(Context context) {
        if (context == null) return;
        mContext = context;
    }

    public int getCollectChannels() {
        return mCollectChannels;
    }

    public int getCollectSampleRate() {
        return mCollectSampleRate;
    }

    public int getPlayChannels() {
        return mPlayChannels;
    }

    public int getPlaySampleRate() {
        return mPlaySampleRate;
    }

    public boolean isPlaying() {
        return isPlay;
    }
}
