/* Stand-in for the navigation SDK host (not in the tree, not served): the voice panel's UI state. */
package com.baidu.navisdk.pronavi.jmode.asr;

public enum AsrUiState {
    NORMAL, ONLY_ACTION, HOLDING, SHOW_NOTIFICATION, IN_ASR
}
