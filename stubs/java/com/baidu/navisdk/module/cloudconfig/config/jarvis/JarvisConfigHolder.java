/* Stand-in for the navigation SDK host (not in the tree, not served): the cloud switches of the voice assistant. */
package com.baidu.navisdk.module.cloudconfig.config.jarvis;

public class JarvisConfigHolder {
    private static final JarvisConfigHolder INSTANCE = new JarvisConfigHolder();
    public boolean communicateStyleEnabled = true;

    public static class Companion {
        public static JarvisConfigHolder getInstance() { return INSTANCE; }
    }

    public boolean isCommunicateStyleEnabled() { return communicateStyleEnabled; }
}
