package com.rallalia.zjmediaplayer.Audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * Routes the app's audio through AudioManager. Modes: 1 collect (voice communication, for the
 * microphone), 2 call on the loudspeaker, 3 call on the receiver, 4 media playback. Other values
 * leave the routing as it is.
 */
public class ZJAudioSessionManager {
    private static ZJAudioSessionManager mInstance = null;
    private Context mContext = null;

    public static synchronized ZJAudioSessionManager shared() {
        if (mInstance == null) {
            mInstance = new ZJAudioSessionManager();
        }
        return mInstance;
    }

    public void setContext(Context context) {
        if (context == null) return;
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void changeMode(int mode) {
        if (mContext == null) return;
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) return;
        switch (mode) {
            case 1:
                am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                break;
            case 2:
                am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                am.setSpeakerphoneOn(true);
                break;
            case 3:
                am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                am.setSpeakerphoneOn(false);
                break;
            case 4:
                am.setMode(AudioManager.MODE_NORMAL);
                am.setSpeakerphoneOn(false);
                break;
            default:
                break;
        }
    }
}
