/*
 * Plain settings holder with a name, an enabled switch, a type and a duration.
 */
package com.meltara.timeline.model;

public class DeviceConfig {
    public String name = "";
    public boolean enabled = false;
    public int type = 0;
    public long duration = 0;//有效时间
}
