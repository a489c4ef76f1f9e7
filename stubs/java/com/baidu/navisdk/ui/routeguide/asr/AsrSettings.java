/* Stand-in for the navigation SDK host (not in the tree, not served): the voice assistant's main switch. */
package com.baidu.navisdk.ui.routeguide.asr;

public class AsrSettings {
    private static final AsrSettings INSTANCE = new AsrSettings();
    protected boolean enabled = true;

    public static AsrSettings getInstance() { return INSTANCE; }
    public boolean isEnabled() { return enabled; }
}
