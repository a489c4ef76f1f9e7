/* Stand-in for the navigation SDK host (not in the tree, not served): one text the speech engine plays. */
package com.baidu.navisdk.comapi.tts.core;

public class TtsModel {
    public final String text;

    public TtsModel(String text) { this.text = text; }
}
