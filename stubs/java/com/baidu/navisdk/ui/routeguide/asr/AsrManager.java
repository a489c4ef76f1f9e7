/* Stand-in for the navigation SDK host (not in the tree, not served): the voice assistant of the route guide (whether a voice session is active). */
package com.baidu.navisdk.ui.routeguide.asr;

public class AsrManager {
    private static final AsrManager INSTANCE = new AsrManager();
    protected boolean active;

    public static AsrManager getInstance() { return INSTANCE; }

    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
}
