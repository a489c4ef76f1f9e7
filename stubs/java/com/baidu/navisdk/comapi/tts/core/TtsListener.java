/* Stand-in for the navigation SDK host (not in the tree, not served): hears when the speech engine starts and ends playing a text. */
package com.baidu.navisdk.comapi.tts.core;

public interface TtsListener {
    void onPlayStart(TtsModel ttsModel);
    void onPlayEnd(TtsModel ttsModel);
}
