package com.rallalia.zjmediaplayer.Listener;

/**
 * Handed to the native player by setVideoDataListener.
 */
public interface ZJMediaPlayerHandleVideoDataListener {
}
