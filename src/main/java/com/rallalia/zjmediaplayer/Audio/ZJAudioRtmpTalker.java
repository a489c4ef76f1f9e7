package com.rallalia.zjmediaplayer.Audio;

import android.content.Context;

import com.rallalia.zjmediaplayer.Listener.ZJAudioRtmpTalkerListener;
import com.rallalia.zjmediaplayer.ZJMediaPusherJni;
import com.rallalia.zjmediaplayer.utils.PermissionUtils;

/**
 * Intercom: the AEC player's collecter captures 16-bit PCM and the native pusher sends it to the
 * talk URL. The pusher reports start, stop and failure through the listener; this class reports
 * prepare (1) and a missing microphone permission (5).
 */
public class ZJAudioRtmpTalker {
    private Context mContext = null;
    private ZJAudioRtmpTalkerListener mListener = null;
    private ZJAudioAECPlayer mAecPlayer = null;
    private long mPusherAddr = 0;
    private int mSampleRate = 16000;
    private int mChannels = 1;

    private final ZJAudioRtmpTalkerListener mPusherListener = (status, errCode) -> notifyStatus(status, errCode);

    private void notifyStatus(int status, int errCode) {
        ZJAudioRtmpTalkerListener listener = mListener;
        if (listener != null) listener.didZJAudioRtmpTalkerStatus(status, errCode);
    }

    private long pusher() {
        if (mPusherAddr == 0) {
            mPusherAddr = ZJMediaPusherJni.Init();
            ZJMediaPusherJni.SetListener(mPusherAddr, mPusherListener);
        }
        return mPusherAddr;
    }

    public void setContext(Context context) {
        if (context != null) mContext = context;
    }

    public void setListener(ZJAudioRtmpTalkerListener listener) {
        mListener = listener;
    }

    public void config(int id, String key, String value) {
        ZJMediaPusherJni.Config(pusher(), id, key, value);
    }

    /**
     * Captures through the given AEC player, so the microphone shares its session and echo
     * canceller with the audio that player is playing.
     */
    public void config(ZJAudioAECPlayer aecPlayer, int sampleRate, int channels) {
        if (aecPlayer != null) mAecPlayer = aecPlayer;
        if (sampleRate > 0) mSampleRate = sampleRate;
        if (channels > 0) mChannels = channels;
    }

    public ZJAudioAECPlayer getAecPlayer() {
        if (mAecPlayer == null) {
            mAecPlayer = ZJAudioAECPlayer.shared();
            mAecPlayer.setContext(mContext);
        }
        return mAecPlayer;
    }

    public void startTalk(Context context, String url) {
        setContext(context);
        if (mContext == null || !PermissionUtils.checkPermission(mContext, "android.permission.RECORD_AUDIO")) {
            notifyStatus(5, 0);
            return;
        }
        notifyStatus(1, 0);
        final long addr = pusher();
        if (ZJMediaPusherJni.StartTalk(addr, url, mSampleRate, mChannels, 16) != 0) return;

        ZJAudioSessionManager.shared().changeMode(1);
        ZJAudioCollecter collecter = getAecPlayer().getAudioCollecter();
        // The AEC player keeps the format too, so capture that it restarts when the stream's audio
        // changes format keeps this format.
        getAecPlayer().configCollect(mSampleRate, mChannels, 0);
        collecter.config(mSampleRate, mChannels, 0);
        collecter.setOnAudioRecordListener((data, timestamp) -> ZJMediaPusherJni.SendAudioData(addr, data));
        collecter.start();
    }

    public void stopTalk() {
        if (mAecPlayer != null) {
            mAecPlayer.setOnAudioRecordListener(null);
            mAecPlayer.stopCollect();
        }
        if (mPusherAddr != 0) {
            ZJMediaPusherJni.StopTalk(mPusherAddr);
            ZJMediaPusherJni.Release(mPusherAddr);
            mPusherAddr = 0;
        }
    }

    public boolean isTalking() {
        return mPusherAddr != 0 && ZJMediaPusherJni.IsTalking(mPusherAddr);
    }
}
