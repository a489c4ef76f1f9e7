package com.rallalia.zjmediaplayer.Listener;

import android.graphics.Bitmap;

import com.rallalia.zjmediaplayer.Video.ZJGLMonitor;

/**
 * Receives a monitor's snapshot, or null when there is nothing to show.
 */
public interface ZJGLMonitorListener {
    void didSnapshot(ZJGLMonitor monitor, Bitmap bitmap);
}
