/* Stand-in for the navigation SDK host (not in the tree, not served): a component of the route-guide page frame: the frame creates it with the page's UiContext, drives its lifecycle
   (onCreate, views, onResume/onPause, onDestroy), hands it state-machine events, configuration changes and API requests. Each hook does nothing until a component overrides it. */
package com.baidu.navisdk.pronavi.ui.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.baidu.navisdk.apicenter.ApiRequest;
import com.baidu.navisdk.apicenter.ApiResult;

public class RGUiComponent<C extends UiContext> extends com.baidu.navisdk.uiframe.UiModuleGroup<C> implements LifecycleOwner {
    public static final String TAG = "RGUiComponent";
    protected C mContext;
    protected View mContainerView, contentView, mapView;
    protected int loadBlockCode;
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    public RGUiComponent(C context) { mContext = context; }

    /** The frame attaches the page context to a component it made without one. */
    public void attach(C context) { mContext = context; }

    @Override
    public Lifecycle getLifecycle() { return lifecycle; }

    public C getContext() { return mContext; }
    public String getTag() { return getClass().getSimpleName(); }
    public View getMapView() { return mapView; }
    public void setMapView(View mapView) { this.mapView = mapView; }
    public View getContentView() { return contentView; }
    public View getContainer() { return mContainerView; }
    public int getOrientation() { return mContext.getContext().getResources().getConfiguration().orientation; }

    public String getName() { return getClass().getSimpleName(); }
    public String name() { return getName(); }
    public String componentName() { return getName(); }
    public String getComponentName() { return getName(); }
    public int getContainerId() { return 0; }
    public int getContainerId(int stubId) { return getContainerId(); }
    public int layoutId() { return 0; }
    public boolean isFullScreen() { return false; }
    public String[] getEventNames() { return new String[0]; }
    public String[] watchedEvents() { return new String[0]; }
    public View[] getChildViews() { return new View[0]; }

    /** The frame's lifecycle steps: each moves the component's lifecycle, then runs its hook. */
    public final void create() { lifecycle.setCurrentState(Lifecycle.State.CREATED); onCreate(); }
    public final void start() { lifecycle.setCurrentState(Lifecycle.State.STARTED); onStart(); }
    public final void resume() { lifecycle.setCurrentState(Lifecycle.State.RESUMED); onResume(); }
    public final void pause() { lifecycle.setCurrentState(Lifecycle.State.STARTED); onPause(); }
    public final void destroy() { onDestroy(); lifecycle.setCurrentState(Lifecycle.State.DESTROYED); }

    public void onCreate() {}
    public void onStart() {}
    public void onBind() {}
    public View createView(int viewType, View parent) { return null; }
    public ViewGroup onCreateView(int layoutId, View view) {
        contentView = view;
        return view instanceof ViewGroup ? (ViewGroup) view : null;
    }
    public View createAdapterView(int containerId, View root) {
        mContainerView = root;
        return null;
    }
    public void onResume() {}
    public void onPause() {}
    public void onDestroyView() { contentView = null; }
    public void onDestroy() {}

    public void onEnter() {}
    public void onExit() {}
    public void onRefresh() {}
    public void onFocusChanged(boolean focused) {}
    public void onVisibilityChanged(boolean visible) {}
    public void onConfigurationChanged(Configuration newConfig) {}
    public void onFsmStateChanged(String name, String event, Bundle bundle) {}
    public void onStateChanged(String orgState, String destState, Bundle params) {}
    public void onReceiveEvent(String from, String event, Bundle bundle) {}
    public ApiResult execute(ApiRequest api) { return null; }
    public ApiResult handleApi(ApiRequest api) { return execute(api); }

    public String getLogTag() { return getName(); }

    /** The frame makes the component's content view inside its module's view. */
    public View onContentViewCreate(int contentViewId, View parentModuleContentView) { return null; }
    public View createContentView(int contentViewId, View parentModuleContentView) {
        contentView = onContentViewCreate(contentViewId, parentModuleContentView);
        return contentView;
    }
}
