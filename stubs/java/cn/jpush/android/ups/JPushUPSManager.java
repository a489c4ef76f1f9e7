/*
 * Stand-in for the JPush client SDK's JPushUPSManager: registration with the push server, which
 * can't be reached here. The device gets its registration id (kept by JPushInterface), the app's
 * JPushMessageService gets onRegister and onConnected, and the callback gets the token on the
 * main thread. Without an app key the registration fails with code 1.
 */
package cn.jpush.android.ups;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

public class JPushUPSManager {
    public static void registerToken(Context context, String appKey, String appSecret, String extra, UPSRegisterCallBack callBack) {
        TokenResult result = TextUtils.isEmpty(appKey) ? new TokenResult(null, 1)
                : new TokenResult(JPushInterface.register(context), 0);
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(() -> callBack.onResult(result));
        }
    }
}
