/*
 * Bridges push features to JavaScript as the native module "XLXPush". Alias set, query and delete
 * go to JPushInterface, the token and device info come from XLXPushManager, and badges are set
 * through both. State lives in public static fields, so the registration ID, alias, error
 * counters, pending alias callbacks, foreground flag and latest React context are shared across
 * instances. Static helpers that take an app Context turn off location and cell collection, create
 * a notification channel with sound, and track whether an activity is resumed.
 */
package com.meltara.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushCollectControl;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meltara.push.common.JLogger;
import com.meltara.push.common.XLXPushProtocol;
import com.meltara.push.helper.JPushHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JPushModule extends ReactContextBaseJavaModule {

	/**
	 * Overwritten by each new module instance, so alias and badge calls use whichever context was
	 * set last.
	 */
	static public ReactApplicationContext reactContext;
	/**
	 * True between an activity's onResume and onPause. When one activity hands off to another, the
	 * last event seen decides the value.
	 */
	public static boolean isAppForeground = false;

	public static String jpushRegID;
	public static String jpushAlias;
	public static int errCode = 0;
	public static int errCount = 0;
	/**
	 * Hold the JS callbacks from the latest setAlias or getAlias call; each new call replaces the
	 * previous one, and neither method invokes them itself.
	 */
	public static Callback setAliasCb, getAliasCb;

	public JPushModule(ReactApplicationContext reactContext) {
		super(reactContext);
		this.reactContext = reactContext;
	}

	@Override
	public String getName() {
		return "XLXPush";
	}

	/**
	 * Does nothing for a null context. Otherwise it disables location collection and, through the
	 * collect-control builder, cell info collection.
	 */
	public static void init(Context context) {
		if (context != null) {
			// 设置是否收集采集位置信息
			JPushInterface.setLbsEnable(context,false);

			// 设置采集控制
			JPushCollectControl.Builder builder = new JPushCollectControl.Builder();
			builder.cell(false);
			JPushInterface.setCollectControl(context, builder.build());
		}
	}

	/**
	 * Empty, so a JS call to init has no effect; the native configuration is done by the static
	 * init(Context) overload.
	 */
	@ReactMethod
	public void init() {
	}

//	 添加监听的方法
	@ReactMethod
	public void addListener(String eventName) {}

  //     移除监听的方法
	@ReactMethod
	public void removeListeners(double count) {}

	private static Uri findUri(Context context, String fileName) {
		try {
			if (TextUtils.isEmpty(fileName)) {
				return null;
			}
			int rawSoundId = context.getResources().getIdentifier(fileName,"raw", context.getPackageName());
			if (rawSoundId != 0) {
				Uri ringUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw/"+ fileName);
				JLogger.d("found sound uri:" + ringUri);
				return ringUri;
			} else {
				JLogger.w("not found sound:" + fileName);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Notification channels exist only from API 26, so earlier versions return at once. A channel
	 * that already exists with this ID is left as it is.
	 */
	public static void initRingChannel(Context context, String channelId) {

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O){
			return;
		}

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null) return;
		NotificationChannel nc = nm.getNotificationChannel(channelId);
		if (nc != null) return;

		// The channel ID doubles as the channel's name, its group ID and the raw sound file name.
		NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
		notificationChannel.setGroup(channelId);
		notificationChannel.enableLights(true);
		notificationChannel.enableVibration(true);

		Uri ringUri = findUri(context, channelId);
		if (ringUri != null){
			notificationChannel.setSound(ringUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
		}

		// The group is created before the channel that names it through setGroup.
		nm.createNotificationChannelGroup(new NotificationChannelGroup(channelId, channelId));
		nm.createNotificationChannel(notificationChannel);
	}

	public static void registerActivityLifecycle(Application app) {
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
			@Override
			public void onActivityStarted(Activity activity) {}
			@Override
			public void onActivityResumed(Activity activity) {
				isAppForeground = true;
			}
			@Override
			public void onActivityPaused(Activity activity) {
				isAppForeground = false;
			}
			@Override
			public void onActivityStopped(Activity activity) {}
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle oute) {}
			@Override
			public void onActivityDestroyed(Activity activity) {}
		});
	}

	@ReactMethod
	public void setAlias(ReadableMap map, Callback cb) {
		// Alias state and error counters are reset before the null check, so even a null map
		// clears them.
		jpushAlias = "";
		errCode = 0;
		errCount = 0;
		if (map == null) return;
		int sequence = map.getInt("sequence");
		JPushHelper.alias = map.getString("alias");
		setAliasCb = cb;
		// The alias query runs only once the helper reports a connection and a registration ID is
		// known; otherwise only the alias and the callback are stored.
		if (JPushHelper.isConnected && jpushRegID != null) {
			errCount = 0;
			// Uses the fixed query sequence, not the caller's sequence.
			JPushInterface.getAlias(reactContext, JPushHelper.sequenceGetAlias);
		}
	}

	@ReactMethod
	public void getAlias(ReadableMap map, Callback cb) {
		if (map == null) return;
		getAliasCb = cb;
		int sequence = map.getInt("sequence");
		JPushInterface.getAlias(reactContext, sequence);
	}

	@ReactMethod
	public void deleteAlias(ReadableMap map, Callback cb) {
		// Clearing the registration ID means a later setAlias won't query until jpushRegID is set
		// again.
		jpushRegID = null;
		jpushAlias = "";
		errCode = 0;
		if (map == null) return;
		int sequence = map.getInt("sequence");
		JPushInterface.deleteAlias(reactContext, sequence);
		JPushHelper.alias = null;

		// Reports success with code 0 at once, without waiting for the SDK's delete result.
		WritableMap userInfo = Arguments.createMap();
		userInfo.putInt("code", 0);
		userInfo.putInt("sequence", sequence);
		if (cb != null) {
			cb.invoke(userInfo);
		}
	}

	@ReactMethod
	public void getDeviceToken(final Callback callback) {
		XLXPushManager.shared().getDeviceToken(new XLXPushProtocol.TokenCallback() {
			@Override
			public void onToken(String token) {
				// A null token is sent as an empty string. The token is URL-encoded as UTF-8
				// before it reaches JS, so a ':' arrives as %3A.
				if (token == null) {
					token = "";
				}
				String utf8Enc = "";
				try {
					utf8Enc = URLEncoder.encode(token, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (callback != null) {
					callback.invoke(utf8Enc);
				}
			}
		});
	}

	@ReactMethod
	public void setBadge(ReadableMap readableMap) {
		if (readableMap == null) return;
		// A map without a "badge" key sends 0 to both badge paths.
		int num = 0;
		if (readableMap.hasKey("badge")) {
			num = readableMap.getInt("badge");
		}

		JPushInterface.setBadgeNumber(reactContext, num);
		XLXPushManager.shared(reactContext).setBadgeNum(null, num);
	}

	/**
	 * Blocking synchronous methods return their value straight to JS instead of through a
	 * callback.
	 */
	@ReactMethod(isBlockingSynchronousMethod = true)
	public String getPhoneName() {
		return XLXPushManager.shared().getName();
	}

	@ReactMethod(isBlockingSynchronousMethod = true)
	public int getPhoneType() {
		return XLXPushManager.shared().getType();
	}
}
