/* Stand-in for the navigation SDK host (not in the tree, not served): the lifecycle a page of the SDK gets from its host activity. */
package com.baidu.navisdk.framework.interfaces;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public interface PageLifecycle {
    void onCreate(Context context, Bundle intent);
    View onCreateView(Activity activity, Bundle intent, View rootLayout);
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
}
