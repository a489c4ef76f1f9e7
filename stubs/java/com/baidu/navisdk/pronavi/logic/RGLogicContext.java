/* Stand-in for the navigation SDK host (not in the tree, not served): the professional-navigation logic context. */
package com.baidu.navisdk.pronavi.logic;

import android.app.Activity;

import com.baidu.navisdk.framework.data.DataCenter;
import com.baidu.navisdk.pronavi.logic.base.BaseLogicContext;

public class RGLogicContext extends BaseLogicContext {
    public RGLogicContext(Activity activity) {
        super(activity, "pro_navi", new DataCenter());
    }
}
