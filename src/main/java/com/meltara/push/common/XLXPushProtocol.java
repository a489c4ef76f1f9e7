/*
 * Declares the contract a push channel implements: badge count, a device token delivered through
 * TokenCallback, adding and deleting alias and tags, turning a notification Bundle into string
 * pairs, a validity check and registration.
 */
package com.meltara.push.common;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

public interface XLXPushProtocol {

    /**
     * 设置APP角标数量
     */
    boolean setBadgeNum(Context context, int badgeNumber);




    /**
     * 获取设备Token
     */
    void getDeviceToken(XLXPushProtocol.TokenCallback callback);



    void setAlias(String alias);
    void setTag(String tags);

    void deleteAlias(String alias);
    void deleteTag(String tags);

    
    Map<String, String> convertNotiExtraInfo(Bundle bundle);

    /**
     * 是否生效
     */
    boolean isValid();


    boolean register();

    interface TokenCallback {
        void onToken(String token);
    }
}
