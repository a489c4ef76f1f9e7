/* Stand-in for the navigation SDK host (not in the tree, not served): the states of a speech-recognition session. */
package com.baidu.navisdk.ui.routeguide.asr.viewmodel;

public enum AsrState {
    START, LISTEN, RELISTEN, RECOGNIZE, PLAY, MUTIPLY_PLAY, MUTIPLY_PLAY_END, REJECT, CANCEL, CANCEL_ALL, FINISH, INVALID
}
