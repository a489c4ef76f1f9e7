/* Stand-in for the navigation SDK host (not in the tree, not served): a UI frame of a page: its lifecycle (create, start, resume, pause, stop, destroy), its
   neighbours in the page's frame stack and its params, kept alive under a newer frame or not. */
package com.baidu.navisdk.pronavi.ui.base;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navisdk.uiframe.framework.BaseUiFrame2;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseUiFrame<C extends BaseUiFrame2> {
    protected final String name;
    protected final C mContext;
    protected final HashMap<String, Object> params = new HashMap<>();
    private BaseUiFrame<?> nextFrame, prevFrame;
    private String lifecycleState = "new";
    private Map<String, Object> appliedParams, keptParams;

    public BaseUiFrame(String name, C context) {
        this.name = name;
        this.mContext = context;
    }

    public String getFrameName() { return name; }
    /** The page-level frame this frame lives in. */
    public C getHost() { return mContext; }
    public boolean isKeepAlive() { return false; }
    public boolean isShowing() { return "resumed".equals(lifecycleState); }
    public String getLifecycleState() { return lifecycleState; }

    public void create() { lifecycleState = "created"; onCreate(); }
    public void start() { lifecycleState = "started"; onStart(); }
    public void resume() { lifecycleState = "resumed"; onResume(); }
    public void pause() { lifecycleState = "paused"; onPause(); }
    public void stop() { lifecycleState = "stopped"; onStop(); }
    public void destroy() { lifecycleState = "destroyed"; onDestroy(); }

    public void onCreate() {}
    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroy() {}
    /** The page stopped while this frame stays in its stack. */
    public void onPageStop() {}

    public BaseUiFrame<?> getNextFrame() { return nextFrame; }
    public void setNextFrame(BaseUiFrame<?> frame) { nextFrame = frame; }
    public BaseUiFrame<?> getPrevFrame() { return prevFrame; }
    public void setPrevFrame(BaseUiFrame<?> frame) { prevFrame = frame; }
    public void onNextFrameSet(BaseUiFrame<?> next) {}
    public void onEnter(BaseUiFrame<?> prev) {}
    public void onEntered(BaseUiFrame<?> prev) {}
    public void onExit(BaseUiFrame<?> next) {}
    public void onDetach() {}

    /** The frame on top gets the page's new root view with the configuration. */
    public void applyConfiguration(Configuration newConfig, ViewGroup rootView) { onConfigurationChanged(newConfig, rootView); }
    public void onConfigurationChanged(Configuration newConfig, View newRootView) {}
    public void onConfigurationChanged(Configuration newConfig) {}

    public Map<String, Object> getParams() { return params; }
    public boolean shouldCopyParams() { return true; }

    /** Params to apply on entering, and the previous frame's params that stay as they are (null: none). */
    public void applyParams(Map<String, Object> override, Map<String, Object> kept) {
        appliedParams = override;
        keptParams = kept;
    }

    public Map<String, Object> getAppliedParams() { return appliedParams; }
    public Map<String, Object> getKeptParams() { return keptParams; }
}
