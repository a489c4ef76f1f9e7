/* Stand-in for the navigation SDK host (not in the tree, not served): its module logger; logs through android.util.Log. */
package com.baidu.navisdk.util.common;

import android.util.Log;

public class LogModule {
    public static boolean openSdkEnabled = true;
    public static final LogModule ACE = new LogModule("ACE");
    public static final LogModule COMMON_UI = new LogModule("COMMON_UI");
    public static final LogModule JARVIS = new LogModule("JARVIS");
    public static final LogModule F_BASE = new LogModule("F_BASE");
    public static final LogModule OPEN_SDK = new LogModule("OPEN_SDK");
    public static final LogModule PRO_NAV = new LogModule("PRO_NAV");
    public static final LogModule ROUTE_RESULT = new LogModule("ROUTE_RESULT");
    public static final LogModule UGC = new LogModule("UGC");
    public static final LogModule TALOS = new LogModule("TALOS");
    public static final LogModule ASR = new LogModule("ASR");

    protected final String name;
    protected boolean enabled = true;

    public LogModule(String name) {
        this.name = name;
    }

    public boolean isEnabled() { return enabled; }
    public boolean isOpen() { return enabled; }
    public boolean isLoggable() { return enabled; }
    public boolean isDebugEnabled() { return enabled; }
    public boolean isErrorEnabled() { return enabled; }
    public boolean isLogEnabled() { return enabled; }
    public boolean isDebugOn() { return enabled; }
    public boolean isInfoOn() { return enabled; }
    public boolean isExceptionOn() { return enabled; }
    public void logDebug(Object... parts) { write(Log.DEBUG, parts); }
    public void logInfo(Object... parts) { write(Log.INFO, parts); }
    public void logException(Object... parts) { write(Log.ERROR, parts); }
    public boolean isExceptionEnabled() { return enabled; }
    public void printDebug(Object... parts) { write(Log.DEBUG, parts); }
    public void printWarn(Object... parts) { write(Log.WARN, parts); }
    public boolean isWarnEnabled() { return enabled; }
    public void warn(Object... parts) { write(Log.WARN, parts); }
    public boolean isDebug() { return enabled; }

    protected void write(int priority, Object... parts) {
        if (!enabled) return;
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(p instanceof Throwable ? Log.getStackTraceString((Throwable) p) : String.valueOf(p));
        }
        Log.println(priority, name, sb.toString());
    }

    public boolean d() { return enabled; }
    public void d(Object... parts) { write(Log.DEBUG, parts); }
    public void debug(Object... parts) { write(Log.DEBUG, parts); }
    public void info(Object... parts) { write(Log.INFO, parts); }
    public void log(Object... parts) { write(Log.INFO, parts); }
    public void logWithTag(String tag, Object... parts) { write(Log.INFO, tag, parts); }
    public void logList(Object... parts) { write(Log.INFO, parts); }
    public void print(Object... parts) { write(Log.INFO, parts); }
    public void printLog(Object... parts) { write(Log.INFO, parts); }
    public void e(Object... parts) { write(Log.ERROR, parts); }
    public void printException(Object... parts) { write(Log.ERROR, parts); }
    public void printCallStack(Object... parts) { write(Log.DEBUG, parts[0], new Throwable()); }
    public void error(Object... parts) { write(Log.ERROR, parts); }
}
