/* Stand-in for the navigation SDK host (not in the tree, not served): the professional-navigation logic context with its store. */
package com.baidu.navisdk.pronavi.logic;

import android.app.Activity;

import com.baidu.navisdk.framework.data.DataCenter;
import com.baidu.navisdk.module.pronavi.model.PronaviModel;
import com.baidu.navisdk.pageframe.store.LogicStore;
import com.baidu.navisdk.pronavi.logic.base.BaseLogicContext;

public class RGLogicContext extends BaseLogicContext {
    public RGLogicContext(Activity activity) {
        this(activity, new DataCenter(), new LogicStore(), false, null);
    }

    public RGLogicContext(Activity activity, DataCenter dataCenter, LogicStore store, boolean flipDevice, PronaviModel model) {
        super(activity, "pro_navi", dataCenter, store);
    }
}
