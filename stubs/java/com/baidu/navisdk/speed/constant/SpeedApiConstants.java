/* Stand-in for the navigation SDK host (not in the tree, not served): the speed module's API ids. */
package com.baidu.navisdk.speed.constant;

public class SpeedApiConstants {
    public enum ApiParamKey {
        UPDATE_SPEED(0x5001);

        private final int id;

        ApiParamKey(int id) { this.id = id; }

        public int getId() { return id; }
    }
}
