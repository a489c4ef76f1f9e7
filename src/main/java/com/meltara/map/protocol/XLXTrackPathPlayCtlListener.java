/*
 * Receives track playback start, end and each position step; the position arguments come longitude
 * first, then latitude.
 */
package com.meltara.map.protocol;

public interface XLXTrackPathPlayCtlListener {
    void onTrackPlayStart();
    void onTrackPlayEnd();
    void onTrackPositionChanged(double longitude,double latitude, double direction, int index, double progress);
}
