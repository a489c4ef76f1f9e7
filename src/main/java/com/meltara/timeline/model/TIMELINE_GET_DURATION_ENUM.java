/*
 * Duration choices keyed by an int code, converted both ways with getValue and fromValue.
 */
package com.meltara.timeline.model;

public enum TIMELINE_GET_DURATION_ENUM {
    none(0),
    d3(1),
    d1(2),
    h8(3),
    h3(4),
    m10(5),
    m3(6),
    MAX(15);

    private int value;
    private TIMELINE_GET_DURATION_ENUM(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }

    /**
     * Codes 1 to 6 map to their own constants; 0, 15 and any other code return m10, so none and
     * MAX never come back from here.
     */
    public static TIMELINE_GET_DURATION_ENUM fromValue(int value) {
        switch (value) {
            case 1: return d3;
            case 2: return d1;
            case 3: return h8;
            case 4: return h3;
            case 5: return m10;
            case 6: return m3;
        }
        return m10;
    }
}
