/* Stand-in for the dynamic-card engine (not in the tree, not served): what a card container is started with: card package, module, loading mode, state listener. */
package com.baidu.talos.view;

public class TalosContainerViewInitParams {
    /** Told the container's state: 1 created, 2 destroyed. */
    public interface StateListener {
        void onStateChanged(int state);
    }

    public final String packageName, moduleName;
    public final boolean keepLoading;
    public final StateListener stateListener;

    private TalosContainerViewInitParams(Builder b) {
        packageName = b.packageName;
        moduleName = b.moduleName;
        keepLoading = b.keepLoading;
        stateListener = b.stateListener;
    }

    public static class Builder {
        private String packageName, moduleName;
        private boolean keepLoading;
        private StateListener stateListener;

        public Builder packageName(String v) { packageName = v; return this; }
        public Builder moudleName(String v) { moduleName = v; return this; }
        public Builder keepLoading(boolean v) { keepLoading = v; return this; }
        public Builder stateListener(StateListener v) { stateListener = v; return this; }
        public TalosContainerViewInitParams build() { return new TalosContainerViewInitParams(this); }
    }
}
