/*
 * Reports whether the app may post notifications, choosing the method by API level. On Android O
 * and above it reflects into NotificationManager's getService binder and calls
 * areNotificationsEnabledForPackage with the app's package and uid, falling back to the public
 * areNotificationsEnabled if anything throws. Below O it reads AppOpsManager's
 * OP_POST_NOTIFICATION constant and asks checkOpNoThrow whether the op is MODE_ALLOWED, returning
 * true if reflection fails.
 */
package com.rallalia.ZJBaseUtils.System;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ZJNotiUtils {

	/**
	 * 判断通知权限是否开通
	 * @param context 上下文
	 * @return 是否开通通知权限
	 */
	public static boolean areNotificationsEnabled(Context context) {
		// 在API 26及以上使用 getService 方法，否则使用 checkOpNoThrow
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return areNotificationsEnabledViaService(context);
		} else {
			return areNotificationsEnabledViaAppOps(context);
		}
	}

	/**
	 * 使用 getService 方法检查通知权限
	 * @param context 上下文
	 * @return 是否开通通知权限
	 */
	private static boolean areNotificationsEnabledViaService(Context context) {
		ApplicationInfo appInfo = context.getApplicationInfo();
		// The package name and uid together identify this app to the notification service call
		// below.
		String pkg = context.getApplicationContext().getPackageName();
		int uid = appInfo.uid;
		
		try {
			NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Class nmClass = nMgr.getClass();
			// getDeclaredMethod searches only the exact runtime class, so a getService declared in
			// a superclass is not found and the fallback runs.
			Method getServiceMethod = nmClass.getDeclaredMethod("getService");
			getServiceMethod.setAccessible(true);
			Object iNotificationManager = getServiceMethod.invoke(nMgr);
			Class inmClass = iNotificationManager.getClass();
			Method areNotificationsEnabledMethod = inmClass.getDeclaredMethod("areNotificationsEnabledForPackage", String.class, int.class);
			areNotificationsEnabledMethod.setAccessible(true);
			// The result arrives as a boxed Boolean; a null result fails on unboxing and is
			// handled by the catch like any other reflection error.
			return (Boolean) areNotificationsEnabledMethod.invoke(iNotificationManager, pkg, uid);
		} catch (Exception e) {
			// If reflection fails, this falls back to the public NotificationManager check.
			return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
		}
	}

	/**
	 * 使用 checkOpNoThrow 方法检查通知权限
	 * @param context 上下文
	 * @return 是否开通通知权限
	 */
	private static boolean areNotificationsEnabledViaAppOps(Context context) {
		AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		ApplicationInfo appInfo = context.getApplicationInfo();
		String pkg = context.getApplicationContext().getPackageName();
		int uid = appInfo.uid;
		
		Class appOpsClass = null;
		
		try {
			// Class.forName on AppOpsManager's own name yields the same class object, which is
			// then searched reflectively.
			appOpsClass = Class.forName(AppOpsManager.class.getName());
			Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
			Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
			// OP_POST_NOTIFICATION is a static field, so the object passed to get is ignored.
			int value = (Integer)opPostNotificationValue.get(Integer.class);
			return ((Integer)checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when reflection fails; this defaults to enabled.
		return true;
	}
}
