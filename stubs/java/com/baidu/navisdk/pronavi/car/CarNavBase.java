/* Stand-in for the navigation SDK host (not in the tree, not served): the car navigation frame base: the page's UI context with its model, sub-view, view models,
   root view and logic frame (the view models' store is the page's store); the view angle. */
package com.baidu.navisdk.pronavi.car;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.navisdk.framework.data.DataCenter;
import com.baidu.navisdk.module.pronavi.model.PronaviModel;
import com.baidu.navisdk.pageframe.store.ModelStore;
import com.baidu.navisdk.pageframe.store.i.ViewModelStore;
import com.baidu.navisdk.pronavi.base.logic.RGBaseLogicFrame;
import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.ui.routeguide.subview.RouteGuideSubview;

public class CarNavBase extends UiContext {
    protected final PronaviModel model;
    protected final RouteGuideSubview rgSubView;
    protected final ViewModelStore<?> vmStore;
    protected final ViewGroup rootView;
    protected final RGBaseLogicFrame logicFrame;
    protected final ViewAngle viewAngle = new ViewAngle();

    public CarNavBase(Activity activity, DataCenter dataCenter, PronaviModel model, RouteGuideSubview rgSubView,
                      ViewModelStore<?> vmStore, ViewGroup rootView, RGBaseLogicFrame logicFrame) {
        super(activity, vmStore instanceof ModelStore ? (ModelStore) vmStore : new ModelStore());
        this.model = model;
        this.rgSubView = rgSubView;
        this.vmStore = vmStore;
        this.rootView = rootView;
        this.logicFrame = logicFrame;
    }

    public ViewAngle getViewAngle() { return viewAngle; }
}
