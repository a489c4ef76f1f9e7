/* Stand-in for the navigation SDK host (not in the tree, not served): the parameters of one TTS play: the text and whether it cuts off speech playing. */
package com.baidu.navisdk.comapi.tts;

public class TtsParams {
    public final String text;
    public final boolean interrupt;

    TtsParams(String text, boolean interrupt) { this.text = text; this.interrupt = interrupt; }

    public static class Builder {
        private final String text;
        private boolean interrupt = true;

        public Builder(String text) { this.text = text; }
        public Builder setInterrupt(boolean interrupt) { this.interrupt = interrupt; return this; }
        public TtsParams build() { return new TtsParams(text, interrupt); }
    }
}
