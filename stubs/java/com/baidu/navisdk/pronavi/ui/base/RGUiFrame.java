/* Stand-in for the navigation SDK host (not in the tree, not served): a route-guide UI frame: a state frame whose context is the page's UI context; its root view,
   lifecycle, API answers, the modules currently shown, the host's background, message and saved-state calls. */
package com.baidu.navisdk.pronavi.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navisdk.apicenter.ApiRequest;
import com.baidu.navisdk.apicenter.ApiResult;
import com.baidu.navisdk.comapi.base.MessageSource;
import com.baidu.navisdk.pronavi.state.RGUiStateFrame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RGUiFrame<C extends UiContext> extends RGUiStateFrame<C> {
    protected final String TAG;
    protected ViewGroup mUiFrameRootView;
    protected final List<String> currentModules = new ArrayList<>();

    public RGUiFrame(String name, C context, View view, boolean fullScreen) {
        super(name, context, view);
        TAG = name;
    }

    @SuppressWarnings("unchecked")
    public C getContext() { return (C) mContext; }

    public boolean isFullScreenLayout() { return true; }
    public void refreshUi() {}
    public void onBackgroundState() {}
    public void onForegroundState() {}
    public void update(MessageSource source, int what, int arg1, Object obj) {}
    public void restoreState(android.os.Bundle bundle) {}

    /** An API call to this frame; null when it has no answer. */
    public ApiResult handleApi(ApiRequest api) { return null; }

    public void registerCurrentModule(String[] modules) { currentModules.addAll(Arrays.asList(modules)); }
    public List<String> getCurrentModules() { return currentModules; }

    public ViewGroup loadUiFrameRootView(Context context, int recommendRootView) { return mUiFrameRootView; }

    public void setImmersiveStatusBar(int orientation, String[] events) {}
}
