/* Stand-in for the navigation SDK host (not in the tree, not served): the UI context of the new-energy (electric car) route-guide page. */
package com.baidu.navisdk.pronavi.newenergy;

import android.content.Context;

import com.baidu.navisdk.pageframe.store.ModelStore;
import com.baidu.navisdk.pronavi.ui.base.UiContext;

public class NewEnergyContext extends UiContext {
    public NewEnergyContext(Context context, ModelStore modelStore) { super(context, modelStore); }
}
