/*
 * Groups entries with a count, a time span and a level; nothing here keeps count equal to
 * items.size().
 */
package com.meltara.timeline.model;

import java.util.ArrayList;

public class DeviceItemList {
    public ArrayList<DeviceItem> items;
    public int count;
    public long startTime;
    public long duration;
    public long endTime;
    public int level;

}
