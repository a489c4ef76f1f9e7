/* Stand-in for the navigation SDK host (not in the tree, not served): the navigation data view model's voice flag. */
package com.baidu.navisdk.pronavi.data.vm;

import com.baidu.navisdk.pronavi.base.BaseViewModel;

public class NaviDataVM extends BaseViewModel {
    protected boolean flag;

    public void setFlag(boolean flag) { this.flag = flag; }
}
