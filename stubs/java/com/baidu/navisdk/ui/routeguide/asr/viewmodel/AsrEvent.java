/* Stand-in for the navigation SDK host (not in the tree, not served): a speech-recognition event: the state the session entered. */
package com.baidu.navisdk.ui.routeguide.asr.viewmodel;

public class AsrEvent {
    private final AsrState state;

    public AsrEvent(AsrState state) { this.state = state; }

    public AsrState getState() { return state; }

    /** The text a multi-play event speaks. */
    protected String text;
    public String getText() { return text; }
    public AsrEvent setText(String text) { this.text = text; return this; }

    @Override
    public String toString() { return "AsrEvent(" + state + ")"; }
}
