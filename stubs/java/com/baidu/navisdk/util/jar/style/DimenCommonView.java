/* Stand-in for the navigation SDK host (not in the tree, not served): resolves a layout dimension attribute through the page's UI adapter (by style key). */
package com.baidu.navisdk.util.jar.style;

import com.baidu.navisdk.ui.adapter.api.UiAdapter;
import com.baidu.navisdk.util.jar.JarUtils;

public class DimenCommonView {
    public static float getTargetDimen(DimenAttr attr, UiAdapter adapter, String style) {
        if (attr == null) return 0f;
        if (attr.getMId() != 0) {
            return adapter != null ? adapter.getDimenPixelsByStyle(style, attr.getMId()) : JarUtils.getResources().getDimensionPixelSize(attr.getMId());
        }
        return adapter != null ? adapter.scaleSizeFloatByStyle(style, attr.getMSize()) : attr.getMSize();
    }
}
