/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's string helpers. */
package com.baidu.navisdk.util.common;

public class StringUtils2 {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
