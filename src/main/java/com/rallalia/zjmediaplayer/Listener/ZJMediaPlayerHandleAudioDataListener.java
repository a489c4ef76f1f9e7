package com.rallalia.zjmediaplayer.Listener;

import com.rallalia.zjmediaplayer.ZJMediaStreamPlayer;

/**
 * Sees each PCM buffer before it is played or recorded; the buffer it returns is used instead.
 */
public interface ZJMediaPlayerHandleAudioDataListener {
    byte[] didMediaPlayerHandleAudioData(ZJMediaStreamPlayer player, byte[] pcm, int sampleRate, int channels);
}
