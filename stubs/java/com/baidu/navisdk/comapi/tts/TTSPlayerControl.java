/* Stand-in for the navigation SDK host (not in the tree, not served): the TTS player front; records the text it is asked to speak. */
package com.baidu.navisdk.comapi.tts;

import android.util.Log;

public class TTSPlayerControl {
    public static String lastText;

    public static int playTTS(TtsParams params) { return playTTS(params.text, params.interrupt ? 1 : 0); }

    public static int playTTS(String text, int level) {
        lastText = text;
        Log.i("TTSPlayerControl", "playTTS(" + level + "): " + text);
        return 0;
    }

    public static int stopCount;
    public static void stopVoiceTTSOutput() { stopCount++; }
}
