/* Stand-in for the dynamic-card engine (not in the tree, not served): what a card container is started with: card package, module, loading mode, state listener. */
package com.baidu.talos.view;

public class TalosContainerViewInitParams {
    /** Told the container's state: 1 created, 2 destroyed. */
    public interface StateListener {
        void onStateChanged(int state);
    }

    public final StateListener stateListener;

    private TalosContainerViewInitParams(Builder b) {
        stateListener = b.stateListener;
    }

    /** The card package, module and loading mode pick the card page, which no card engine loads here. */
    public static class Builder {
        private StateListener stateListener;

        public Builder packageName(String v) { return this; }
        public Builder moudleName(String v) { return this; }
        public Builder keepLoading(boolean v) { return this; }
        public Builder stateListener(StateListener v) { stateListener = v; return this; }
        public TalosContainerViewInitParams build() { return new TalosContainerViewInitParams(this); }
    }
}
