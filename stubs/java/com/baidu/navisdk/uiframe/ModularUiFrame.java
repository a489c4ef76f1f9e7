/* Stand-in for the navigation SDK host (not in the tree, not served): a UI frame made of modules, inside a page frame; its module group is made on first use. */
package com.baidu.navisdk.uiframe;

import android.view.View;

import com.baidu.navisdk.pronavi.ui.base.BaseUiFrame;
import com.baidu.navisdk.uiframe.framework.BaseUiFrame2;
import com.baidu.navisdk.uiframe.state.UiStateModuleGroup;

public class ModularUiFrame extends BaseUiFrame<BaseUiFrame2> {
    protected final View mRootView;
    private UiModuleGroup<?> moduleGroup;

    public ModularUiFrame(String name, BaseUiFrame2 context, View view) {
        super(name, context);
        this.mRootView = view;
    }

    protected UiModuleGroup<?> createModuleGroup(View rootView) { return new UiStateModuleGroup<>(); }

    public UiModuleGroup<?> getModuleGroup() {
        if (moduleGroup == null) moduleGroup = createModuleGroup(mRootView);
        return moduleGroup;
    }

    @Override
    public void onStart() { getModuleGroup().onStart(); }
    @Override
    public void onStop() { getModuleGroup().onStop(); }
}
