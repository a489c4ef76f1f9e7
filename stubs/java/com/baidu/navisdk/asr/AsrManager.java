/* Stand-in for the navigation SDK host (not in the tree, not served): the voice assistant's manager (its current wake-up mode). */
package com.baidu.navisdk.asr;

public class AsrManager {
    private static final AsrManager INSTANCE = new AsrManager();
    private int mode;

    public static AsrManager getInstance() { return INSTANCE; }

    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
}
