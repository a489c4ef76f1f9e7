/*
 * Stand-in for the JPush client SDK's JPushCollectControl: which device data the SDK may collect.
 */
package cn.jpush.android.data;

public class JPushCollectControl {
    private final boolean cell;

    private JPushCollectControl(boolean cell) {
        this.cell = cell;
    }

    public static class Builder {
        private boolean cell = true;

        public Builder cell(boolean cell) {
            this.cell = cell;
            return this;
        }

        public JPushCollectControl build() {
            return new JPushCollectControl(cell);
        }
    }
}
