/* Stand-in for the navigation SDK host (not in the tree, not served): the dynamic-card (Talos) root container; only its event-listener type is used here. */
package com.baidu.talos.playground.container;

public class BMTalosRootContainer {
    public interface OnEventListener {
    }
}
