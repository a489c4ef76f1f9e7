/*
 * One timeline entry; state starts at 0 and the constructor does not set it.
 */
package com.meltara.timeline.model;

public class TimeLineItem {
    public long time = 0;
    public int duration = 0;
    public int type = 0;//（0:default   1:动检   2:音频）
    public int state = 0;

    public TimeLineItem(long time, int type, int duration) {
        this.time = time;
        this.type = type;
        this.duration = duration;
    }

    /**
     * For time 1000 and duration 500 this returns 1500.
     */
    public long getEndTime() {
        return time + duration;
    }
}
