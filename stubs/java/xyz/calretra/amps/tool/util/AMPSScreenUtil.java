/* Stand-in for the Calretra ad SDK (not served): no ads are rebuilt here, every load answers "no ad" through the SDK's own failure callback. */
package xyz.calretra.amps.tool.util;

import android.content.Context;

public class AMPSScreenUtil {
    public static int getScreenWidth(Context context) { return context.getResources().getDisplayMetrics().widthPixels; }
    public static int getScreenHeight(Context context) { return context.getResources().getDisplayMetrics().heightPixels; }
}
