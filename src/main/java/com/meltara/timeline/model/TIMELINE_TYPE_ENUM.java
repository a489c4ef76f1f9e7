/*
 * Entry type codes 0, 1 and 2, readable through getValue but with no reverse lookup.
 */
package com.meltara.timeline.model;

public enum TIMELINE_TYPE_ENUM {
    Default(0),
    Detection(1),
    Voice(2)
    ;
    private int value;
    private TIMELINE_TYPE_ENUM(int value) {

        this.value = value;
    }
    public int getValue() {
        return value;
    }
}
