/* Stand-in for the navigation SDK host (not in the tree, not served): a part of the voice panel: builds its view, follows the page lifecycle and the recognition events. */
package com.baidu.navisdk.pronavi.jmode.panel.i;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baidu.navisdk.pronavi.jmode.asr.i.AsrAnimateListener;
import com.baidu.navisdk.ui.routeguide.asr.viewmodel.AsrEvent;

public interface PanelComponent {
    View createView(Context context);
    void setClickListener(View.OnClickListener listener);
    void onCreate();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void reset();
    void setEvent(AsrEvent event);
    void setLevel(int level);
    void setAnimateListener(AsrAnimateListener listener);
    void restoreState(Bundle bundle);
    void setSessionId(String id);
    default void show(Object payload) {}
    default void hide() {}
    default void setOrientation(int orientation) {}
    default void onShowNotification() {}
    default void onAsrEvent(AsrEvent event) { setEvent(event); }
}
