/*
 * Zoom levels keyed by an int code, converted both ways with getValue and fromValue.
 */
package com.meltara.timeline.model;

public enum TIMELINEVIEW_LEVEL_ENUM {
    m240(0),
    m60(1),
    m30(2),
    m5(3),
    m1(4),
    max(15);

    private int value;
    private TIMELINEVIEW_LEVEL_ENUM(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
    /**
     * Codes 0 to 4 map to their own levels; any other code, including 15 for max, falls back to
     * m30.
     */
    public static TIMELINEVIEW_LEVEL_ENUM fromValue(int value) {
        switch (value) {
            case 0: return m240;
            case 1: return m60;
            case 2: return m30;
            case 3: return m5;
            case 4: return m1;
        }
        return m30;
    }
}
