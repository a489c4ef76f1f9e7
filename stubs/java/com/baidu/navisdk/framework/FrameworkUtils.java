/* Stand-in for the navigation SDK host (not in the tree, not served): framework helpers: the device zone id and opening a URL or scheme in the host app, messages to the host. */
package com.baidu.navisdk.framework;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class FrameworkUtils {
    public static String getZid() { return ""; }

    /** The host app's messages: what and its object, kept for the host to read. */
    public static final java.util.ArrayList<Object[]> messages = new java.util.ArrayList<>();
    public static void sendMessage(int what, Object obj) { messages.add(new Object[] {what, obj}); }
    public static void openScheme(String scheme) { openUrl(scheme); }
    /** The host's cartoon-figure and digital-human voice panels; this host has none. */
    public static Object createYeYouYouPanel() { return null; }
    public static Object createDigitalHumanPanel(int type, int subType) { return null; }

    public static void openUrl(String url) {
        Context context = FrameworkManager.getInstance().getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
