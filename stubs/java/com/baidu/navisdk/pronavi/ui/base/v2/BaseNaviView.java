/* Stand-in for the navigation SDK host (not in the tree, not served): a route-guide view (v2): it lives with a lifecycle owner, makes its view in onCreateView and binds a view model. */
package com.baidu.navisdk.pronavi.ui.base.v2;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.ui.routeguide.subview.RouteGuideSubview;

public abstract class BaseNaviView<VM> {
    protected final LifecycleOwner lifecycleOwner;
    protected final UiContext baseModel;
    protected final int mode;
    protected final RouteGuideSubview subview;

    public BaseNaviView(LifecycleOwner lifecycleOwner, UiContext context, int mode, RouteGuideSubview subview) {
        this.lifecycleOwner = lifecycleOwner;
        this.baseModel = context;
        this.mode = mode;
        this.subview = subview;
    }

    public UiContext getBaseModel() { return baseModel; }
    public LifecycleOwner getLifecycleOwner() { return lifecycleOwner; }

    public View onCreateView(ViewGroup parent, int type) { return null; }
    public abstract void bindViewModel(VM viewModel);
    public void onDestroy() {}
}
