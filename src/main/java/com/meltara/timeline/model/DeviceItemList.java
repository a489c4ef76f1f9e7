package com.meltara.timeline.model;

import java.util.ArrayList;

public class DeviceItemList {
    /**
     * Raw ArrayList, so the compiler does not fix the element type.
     */
    public ArrayList items;
    public int count;
    public long startTime;
    public long duration;
    public long endTime;
    public int level;

}
