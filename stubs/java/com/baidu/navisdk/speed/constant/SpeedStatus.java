/* Stand-in for the navigation SDK host (not in the tree, not served): the ACE speed states, by engine ordinal. */
package com.baidu.navisdk.speed.constant;

public enum SpeedStatus { NORMAL, LOW, HIGH, OVER }
