/*
 * Plain holder for one timeline entry: its time, type and duration.
 */
package com.meltara.timeline.model;

public class DeviceItem {
    public long time;
    public int type;
    public int duration;
}
