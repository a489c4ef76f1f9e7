/* Stand-in for the navigation SDK host (not in the tree, not served): the interval-speed (average speed check) panel: its layout with a speed view (or the alternative one) inside, fed the current speed. */
package com.baidu.navisdk.pronavi.ui.intervalspeed;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.navisdk.pronavi.data.vm.SpeedViewModel;
import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.pronavi.ui.speed.base.BaseSpeedView;

public abstract class IntervalSpeedBaseView {
    protected UiContext uiContext;
    protected BaseSpeedView speedView;
    protected View contentView;

    public IntervalSpeedBaseView(UiContext uiContext) { this.uiContext = uiContext; }

    public abstract int getLayoutId();
    public abstract int getBackgroundRes();
    public abstract int getViewHeight();
    public abstract BaseSpeedView createSpeedView();
    public abstract BaseSpeedView createAltSpeedView();
    public abstract View inflateView(UiContext uiContext, ViewGroup viewGroup);
    public abstract void updateSpeed(SpeedViewModel.SpeedData curSpeedData);

    public BaseSpeedView getSpeedView() { return speedView; }

    /** Inflates the panel into parent, with the speed view (alt: the alternative one) as its first child. */
    public View show(ViewGroup parent, boolean alt) {
        View view = uiContext == null ? null : inflateView(uiContext, parent);
        if (view == null) return null;
        view.setBackgroundResource(getBackgroundRes());
        speedView = alt ? createAltSpeedView() : createSpeedView();
        if (view instanceof ViewGroup) ((ViewGroup) view).addView(speedView, 0);
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getViewHeight()));
        contentView = view;
        return view;
    }
}
