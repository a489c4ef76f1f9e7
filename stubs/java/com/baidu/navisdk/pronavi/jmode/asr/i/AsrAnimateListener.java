/* Stand-in for the navigation SDK host (not in the tree, not served): listener a voice panel part tells of its animations (no member is called here). */
package com.baidu.navisdk.pronavi.jmode.asr.i;

public interface AsrAnimateListener {
}
