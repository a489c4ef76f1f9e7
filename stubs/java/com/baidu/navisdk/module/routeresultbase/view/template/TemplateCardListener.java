/* Stand-in for the navigation SDK host (not in the tree, not served): the listener that receives events for dynamic cards. */
package com.baidu.navisdk.module.routeresultbase.view.template;

import java.util.HashMap;

public interface TemplateCardListener {
    void dispatchEvent(int businessId, String event, HashMap<String, Object> data);
}
