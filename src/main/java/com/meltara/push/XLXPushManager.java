/*
 * Acts as a single entry point over several vendor push services and, optionally, Firebase.
 * Callers get the singleton with shared and call init to record the context and detect the phone
 * brand once. After that, any call that runs isValid lazily builds the matching vendor manager in
 * mObjPusher. register, setBadgeNum and getDeviceToken delegate to that manager, while
 * convertNotiExtraInfo parses notification extras here by brand. The device token is cached in
 * mDeviceToken, which vendor managers may also fill through setDeviceToken.
 */
package com.meltara.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.rallalia.ZJBaseUtils.Enum.ZJPhoneType;
import com.rallalia.ZJBaseUtils.File.ZJFileManager;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.meltara.push.common.XLXPushProtocol;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class XLXPushManager implements XLXPushProtocol {
	public static final String TAG = "XLXPush";

	private static XLXPushManager mInstance = null;
	private Context mContext = null;

	/**
	 * DEFAULT means the brand is not detected yet; init replaces it once, and isValid may later
	 * change it to GOOGLE.
	 */
	private ZJPhoneType mPhoneType = ZJPhoneType.DEFAULT;

	/**
	 * The vendor or Firebase manager that calls are forwarded to; it stays null until isValid
	 * finds a supported brand.
	 */
	private XLXPushProtocol mObjPusher = null;

	//token
	private String mDeviceToken = "";

	/**
	 * Overwritten by every init call; it selects the Firebase branch of isValid instead of the
	 * brand switch.
	 */
	private boolean isFCM = false;

	private XLXPushManager() {

	}

	/**
	 * 建立通知頻道
	 */
	public static void createNotiChannel(Context context, String id, String strTitle, String strContent,
										 String soundFileName) {
		// Notification channels only exist from Android 8.0 (API 26), so older systems need no
		// setup.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}

		NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (null == notificationMgr) {
			return;
		}

		// An existing channel with this id is reused and updated; otherwise a new one starts at
		// high importance.
		NotificationChannel notificationChannel = notificationMgr.getNotificationChannel(id);
		if (null == notificationChannel) {
			notificationChannel = new NotificationChannel(id, strTitle, NotificationManager.IMPORTANCE_HIGH);
		}
		int importance = notificationChannel.getImportance();
		if (importance < NotificationManager.IMPORTANCE_HIGH) {
			notificationChannel.setImportance(notificationChannel.getImportance());
		}
		notificationChannel.setName(strTitle);
		notificationChannel.setDescription(strContent);
		notificationChannel.setShowBadge(true);
		notificationChannel.enableLights(true);
		notificationChannel.enableVibration(true);

		// A sound is set only when the named raw resource resolves to a URI; otherwise the sound
		// is left unchanged.
		if (soundFileName != null) {
			Uri uri = ZJFileManager.getResourceUri(context, ZJFileManager.RES.RAW, soundFileName);
			if (uri != null) {
				notificationChannel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
			}
		}

		// With an id that already exists, this updates that channel rather than adding a second
		// one.
		notificationMgr.createNotificationChannel(notificationChannel);
	}

	@Override
	public Map<String, String> convertNotiExtraInfo(Bundle data) {
		// isValid runs first, which may also create the vendor manager as a side effect.
		if (!isValid())
			return null;

		switch (mPhoneType) {
			case HUAWEI:
			case HONOR:
			case VIVO:
			case OPPO:
			case ONEPLUS:
			case GOOGLE: {
				Set<String> keys = data.keySet();

				Map<String, String> mapExtra = new HashMap<String, String>();
				for (String key : keys) {
					// Every value becomes text through String.valueOf, so a null value is stored
					// as "null" and an int 5 as "5". An empty bundle yields null rather than an
					// empty map.
					mapExtra.put(key, String.valueOf(data.get(key)));
				}

				return mapExtra.size() > 0 ? mapExtra : null;
			}
			case XIAOMI: {
				// Xiaomi extras are read from a message object under key_message, and only its own
				// extra map is returned; any other value gives null.
				Object val = data.get("key_message");
				if (val instanceof MiPushMessage) {
					MiPushMessage msg = (MiPushMessage) val;

					return msg.getExtra();
				} else
					return null;
			}
			default:
				return null;
		}
	}

	@Override
	public void getDeviceToken(final TokenCallback callback) {
		if (isValid()) {
			// Only an empty cache triggers a vendor query; once a token is held, it is returned
			// directly.
			if (mDeviceToken == null || mDeviceToken.length() == 0) {
				if (mObjPusher != null) {
					mObjPusher.getDeviceToken(new TokenCallback() {
						@Override
						public void onToken(String token) {
							// Assigned directly, so unlike with setDeviceToken, an empty or null
							// token from the vendor replaces the cache.
							mDeviceToken = token;
							if (callback != null)
								callback.onToken(token);
						}
					});
				} else {
					if (callback != null) callback.onToken(mDeviceToken);
				}

				return;
			}
		}

		if (callback != null)
			callback.onToken(mDeviceToken);
	}

	public String getName() {
		if (!isValid())
			return "";

		// mPhoneType is GOOGLE here when the Firebase branch of isValid succeeded.
		return mPhoneType.getBrand();
	}

	public int getType() {
		if (!isValid())
			return 0;

		return mPhoneType.getIndex();
	}

	public void init(Context context, boolean isFCM) {
		// The first non-null context wins, and later contexts are ignored.
		if (context != null && mContext == null)
			mContext = context;

		this.isFCM = isFCM;

		// Detection happens once. For example, an unlisted brand becomes UNKOWN, and since that is
		// no longer DEFAULT, a later init does not detect again.
		if (mPhoneType == ZJPhoneType.DEFAULT) {
			mPhoneType = ZJPhoneType.getPhoneType();
			if (mPhoneType == ZJPhoneType.HUAWEI || mPhoneType == ZJPhoneType.XIAOMI
					|| mPhoneType == ZJPhoneType.VIVO || mPhoneType == ZJPhoneType.OPPO
					|| mPhoneType == ZJPhoneType.HONOR || mPhoneType == ZJPhoneType.ONEPLUS)
			{

			} else
				mPhoneType = ZJPhoneType.UNKOWN;
		}
	}

	@Override
	public boolean isValid() {
		if (mContext == null)
			return false;
		if (isFCM) {
			try {
				// Looked up by name at run time; a missing class or method throws, which is
				// printed, and the code then falls through to the mObjPusher check.
				Class<?> clazz = Class.forName("com.meltara.push.XLXFcmPushManager");
				Method methodIsSupport = clazz.getMethod("isSupport", Context.class);
				Object objIsSupport = methodIsSupport.invoke(null, mContext);
				boolean isSupport = (Boolean) objIsSupport;
				if (isSupport) {
					// Runs on every call while isSupport returns true, so each isValid replaces
					// mObjPusher with a new instance and sets the brand to GOOGLE.
					Constructor<?> constructor = clazz.getConstructor(Context.class);
					Object instance = constructor.newInstance(mContext);
					mObjPusher = (XLXPushProtocol) instance;

					mPhoneType = ZJPhoneType.GOOGLE;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Outside Firebase mode, the vendor manager is built once per instance; OPPO and
			// ONEPLUS share XLXOppoPushManager, and an unsupported brand returns false here.
			if (mObjPusher == null) {
				switch (mPhoneType) {
					case HUAWEI:
						mObjPusher = new XLXHmsPushManager(mContext);
						break;
					case XIAOMI:
						mObjPusher = new XLXMiPushManager(mContext);
						break;
					case VIVO:
						mObjPusher = new XLXVivoPushManager(mContext);
						break;
					case OPPO:
						mObjPusher = new XLXOppoPushManager(mContext);
						break;
					case ONEPLUS:
						mObjPusher = new XLXOppoPushManager(mContext);
						break;
					case HONOR:
						mObjPusher = new XLXHonorPushManager(mContext);
						break;
					default:
						return false;
				}
			}
		}

		if (mObjPusher != null) {
			// The final answer comes from the vendor manager's own checks, such as credentials and
			// brand.
			return mObjPusher.isValid();
		}

		return false;
	}

	@Override
	public boolean register() {
		if (!isValid())
			return false;

		if (mObjPusher != null) {
			return mObjPusher.register();
		}

		return false;
	}

	@Override
	public boolean setBadgeNum(Context context, int val) {
		if (mContext == null)
			return false;

		// The isValid result is ignored and only whether it created a manager matters, so a
		// manager that reports itself invalid still gets the badge call with mContext, not the
		// argument context.
		if (mObjPusher == null) isValid();

		if (mObjPusher != null) {
			return mObjPusher.setBadgeNum(mContext, val);
		}

		return false;
	}

	public void setDeviceToken(String token) {
		// Null or empty tokens are ignored, so a failed vendor callback cannot erase a stored
		// token.
		if (token == null || token.length() <= 0) return;

		mDeviceToken = token;
	}

	/**
	 * Creates an instance separate from the singleton, with its own token cache and manager.
	 */
	public XLXPushManager(Context context) {
		mContext = context;
	}

	/**
	 * Synchronized on the class so two threads cannot both create the singleton; an existing
	 * context is never replaced.
	 */
	public synchronized static XLXPushManager shared(Context context) {
		if (mInstance == null) {
			mInstance = new XLXPushManager();
			mInstance.mContext = context;
		} else if (mInstance.mContext == null && context != null)
			mInstance.mContext = context;

		return mInstance;
	}

	/**
	 * Leaves mContext null on a new instance, so isValid stays false until shared(Context) or init
	 * supplies one.
	 */
	public synchronized static XLXPushManager shared() {
		if (mInstance == null)
			mInstance = new XLXPushManager();

		return mInstance;
	}

	@Override
	public void setAlias(String alias) {
	}

	@Override
	public void deleteAlias(String alias) {
	}

	@Override
	public void setTag(String tag) {
	}

	@Override
	public void deleteTag(String tag) {
	}

	public void registerNotificationPermission() {

	}
}
