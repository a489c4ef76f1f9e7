/* Stand-in for the navigation SDK host (not in the tree, not served): the dynamic-card page's callback: receives the card events. */
package com.baidu.navisdk.pronavi.talos;

import com.baidu.navisdk.module.routeresultbase.view.template.TemplateCardListener;

public interface TalosCallback extends TemplateCardListener {
}
