/*
 * Keeps one process-wide instance that passes an app key and secret to native code and asks native
 * code whether authorization succeeded. The native library is loaded when the class initializes,
 * and a load failure is only logged, so later native calls would throw then. config must run first
 * for isDebugMode to see a Context; until then it reports false.
 */
package com.rallalia.zjmediaplayer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.rallalia.zjlog.ZJLog;

public final class ZJAuthManager {
	private static ZJAuthManager mInstance=null;
	
	static{
        try {
            System.loadLibrary("ZJMediaPlayer");
        } catch (UnsatisfiedLinkError e) {
            ZJLog.debug(e.getMessage());
        }
    }
	
	/**
	 * Creates the instance lazily; synchronized so two threads calling at once get the same
	 * object.
	 */
	public static synchronized ZJAuthManager shared(){
		if(mInstance==null){
			mInstance=new ZJAuthManager();
		}
		return mInstance;
	}
	
	private Context mContext=null;
	
	public boolean config(Context context,String key,String secret) {
		mContext=context;
		return ZJAuthManager.jniConfig(key,secret);
	}
	
	public boolean isAuthOK() {
		return ZJAuthManager.jniIsAuthOK(this);
	}
	
	public boolean isDebugMode() {
		if(mContext==null) return false;
		PackageManager pm = mContext.getPackageManager();
		boolean isDebug=false;
		try {
			ApplicationInfo info = pm.getApplicationInfo(mContext.getPackageName(), 0);
			// Nonzero when the app's manifest marks it debuggable; a failed package lookup leaves
			// false.
			isDebug = (0 !=(info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (PackageManager.NameNotFoundException e) {

		}
		return isDebug;
	}
	
	public void openDebugMode() {
		ZJAuthManager.jniOpenDebugMode(this);
	}

	static public native boolean jniConfig(String key,String secret);
	static public native boolean jniIsAuthOK(ZJAuthManager obj);
	static public native void jniOpenDebugMode(ZJAuthManager obj);
}
