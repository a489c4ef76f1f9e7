/* Stand-in for the navigation SDK host (not in the tree, not served): what the host tells the navigation page besides its lifecycle: app background and
   foreground, map events and engine messages. */
package com.baidu.navisdk.pronavi.page;

import com.baidu.navisdk.comapi.base.MessageSource;

public interface PageCallbacks {
    void onBackground();
    void onForeground();
    void onEvent(String event);
    void update(MessageSource source, int what, int arg1, Object obj);
}
