/* Stand-in for the navigation SDK host (not in the tree, not served): the guidance engine's JNI front; answers from the bundles put into it. */
package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;
import android.util.SparseArray;

public class JNIGuidanceControl {
    private static final JNIGuidanceControl INSTANCE = new JNIGuidanceControl();
    protected final SparseArray<Bundle> routeInfo = new SparseArray<>();
    protected Bundle remainRouteInfo = new Bundle();

    public static JNIGuidanceControl getInstance() { return INSTANCE; }

    public void putRouteInfoInUniform(int type, Bundle bundle) { routeInfo.put(type, bundle); }

    public boolean getRouteInfoInUniform(int type, int index, Bundle out) {
        Bundle b = routeInfo.get(type);
        if (b != null) out.putAll(b);
        return b != null;
    }

    public void setRemainRouteInfo(Bundle bundle) { remainRouteInfo = bundle; }

    public boolean getRemainRouteInfo(Bundle out) {
        out.putAll(remainRouteInfo);
        return true;
    }

    /** Seconds as an arrival-time text, e.g. 3900 as "1小时5分钟". */
    public String getETAInCarPage(int seconds) {
        int minutes = (seconds + 59) / 60;
        return minutes >= 60 ? (minutes / 60) + "小时" + (minutes % 60) + "分钟" : minutes + "分钟";
    }
}
