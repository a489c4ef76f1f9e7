package com.brirodor.Engine.API;

import android.content.Context;

import com.brirodor.Engine.RN.XLXRNEngineManager;
import com.brirodor.Engine.XLXEngineBridge;
import com.meltara.appconfig.AppConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Module XLXUser. Its JS calls (e.g. confirmAgreement) land in the XLXUserImp delegate; these
 * statics send the app's own messages to JS as engine events.
 */
public class XLXUser {

    /**
     * Where a queued message comes from; JS reads it as the "type" of the message.
     */
    public enum UserQueueMsgType {
        System,
        Ads,
    }

    /**
     * Registers the app with WeChat under the product's wxAppId; an empty id registers nothing.
     */
    public static void initWXSDK(Context context) {
        String appId = AppConfig.getInstance().getProductConfig().wxAppId;
        if (appId == null || appId.length() == 0) {
            return;
        }
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);
    }

    /**
     * Event "XLXUser.queueMsg" with data {type, msg}, to handler queueMsgHandler.
     */
    public static void sendQueueMsg(UserQueueMsgType type, JSONObject msg) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", type.name());
        data.put("msg", msg);
        XLXRNEngineManager.shared().sendEventMsg("XLXUser.queueMsg", "queueMsgHandler.onSuccess", "queueMsgHandler.onFail", data, XLXEngineBridge.XLXECallbackType.Success);
    }

    /**
     * Event "XLXUser.event" with the object as data, to handler eventHandler.
     */
    public static void sendEvent(JSONObject event) {
        XLXRNEngineManager.shared().sendEventMsg("XLXUser.event", "eventHandler.onSuccess", "eventHandler.onFail", event, XLXEngineBridge.XLXECallbackType.Success);
    }
}
