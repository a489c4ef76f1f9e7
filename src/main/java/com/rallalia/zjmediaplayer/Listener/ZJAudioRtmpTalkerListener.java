package com.rallalia.zjmediaplayer.Listener;

/**
 * Intercom status: 1 prepare, 2 start, 3 stop, 4 failed, 5 no permission.
 */
public interface ZJAudioRtmpTalkerListener {
    void didZJAudioRtmpTalkerStatus(int status, int errCode);
}
