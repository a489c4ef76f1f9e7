/*
 * Contract for building a native view from a name, desk id, view info and parameter map, and for
 * reporting a named callback's result code and message.
 */
package com.brirodor.Engine.Lienster;

import android.view.View;

import com.facebook.react.bridge.WritableMap;

public interface XLXRNNormalLienster {

    View createView(String viewName, int deskID, String viewInfo, WritableMap param);

    void onMessageCallback(String callbackName, int code, String codeMsg);
}
