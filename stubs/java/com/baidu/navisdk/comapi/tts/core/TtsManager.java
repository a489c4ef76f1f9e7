/* Stand-in for the navigation SDK host (not in the tree, not served): the speech engine's front: it tells its listener when a text starts playing. */
package com.baidu.navisdk.comapi.tts.core;

public class TtsManager {
    private static final TtsManager INSTANCE = new TtsManager();
    protected TtsListener listener;

    public static TtsManager getInstance() { return INSTANCE; }

    public void setListener(TtsListener listener) { this.listener = listener; }

    public void playStart(TtsModel model) { if (listener != null) listener.onPlayStart(model); }
}
