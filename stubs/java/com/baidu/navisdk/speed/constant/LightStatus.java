/* Stand-in for the navigation SDK host (not in the tree, not served): the ACE traffic-light states, by engine ordinal. */
package com.baidu.navisdk.speed.constant;

public enum LightStatus { NONE, RED, YELLOW, GREEN }
