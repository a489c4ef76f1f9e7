/* Stand-in for the navigation SDK host (not in the tree, not served): the module group of the side buckets; the frame asks it for an extra module by request, and the plain group has none. */
package com.baidu.navisdk.pronavi.ui.bucket.component;

import com.baidu.navisdk.apicenter.ApiRequest;
import com.baidu.navisdk.apicenter.ApiResult;
import com.baidu.navisdk.pronavi.ui.base.RGUiModuleGroup;
import com.baidu.navisdk.pronavi.ui.base.UiContext;

public class RGBucketGroupComponent extends RGUiModuleGroup<UiContext> {
    public RGBucketGroupComponent(UiContext context) { super(context); }

    public ApiResult createModule(ApiRequest api) { return null; }
}
