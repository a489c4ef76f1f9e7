/* Stand-in for the navigation SDK host (not in the tree, not served): the voice assistant's look. */
package com.baidu.navisdk.pronavi.jmode.asr;

public enum AsrMode {
    NORMAL, YE_YOU_YOU, DIGITAL_HUMAN
}
