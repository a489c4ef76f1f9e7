/* Stand-in for the navigation SDK host (not in the tree, not served): the UI context of the new-energy (electric) car route-guide page. */
package com.baidu.navisdk.pronavi.newenergy;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.navisdk.framework.data.DataCenter;
import com.baidu.navisdk.module.pronavi.model.PronaviModel;
import com.baidu.navisdk.pageframe.store.i.ViewModelStore;
import com.baidu.navisdk.pronavi.base.logic.RGBaseLogicFrame;
import com.baidu.navisdk.pronavi.car.CarNavBase;
import com.baidu.navisdk.ui.routeguide.subview.RouteGuideSubview;

public class NewEnergyContext extends CarNavBase {
    public NewEnergyContext(Activity activity, DataCenter dataCenter, PronaviModel model, RouteGuideSubview rgSubView,
            ViewModelStore<?> vmStore, ViewGroup rootView, RGBaseLogicFrame logicFrame) {
        super(activity, dataCenter, model, rgSubView, vmStore, rootView, logicFrame);
    }
}
