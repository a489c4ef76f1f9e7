/* Stand-in for the navigation SDK host (not in the tree, not served): the host's voice-pack service (voice in use, downloads, switching). */
package com.baidu.navisdk.framework.interfaces.voice;

public interface VoiceInterface {
    String getCurrentVoice();
    boolean isTaskDownloadFinish(String voiceId);
    void downloadVoice(String voiceId);
    void downloadVoice(String voiceId, int source, String page);
    void switchVoice(String voiceId);
}
