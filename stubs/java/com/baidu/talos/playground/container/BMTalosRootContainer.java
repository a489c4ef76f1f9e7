/* Stand-in for the navigation SDK host (not in the tree, not served): the dynamic-card (Talos) root container: a view that holds a card page's start bundle,
   its event listener and lifecycle, and keeps the events sent to the card (no card engine runs here). */
package com.baidu.talos.playground.container;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BMTalosRootContainer extends FrameLayout {
    public interface OnEventListener {
    }

    public final Bundle bundle;
    public final List<Object[]> sentEvents = new ArrayList<>();
    private OnEventListener eventListener;
    public boolean resumed;

    public BMTalosRootContainer(Context context, Bundle bundle) {
        super(context);
        this.bundle = bundle;
    }

    public OnEventListener getEventListener() { return eventListener; }
    public void setEventListener(OnEventListener listener) { eventListener = listener; }

    public void sendEvent(String name, Map<String, Object> data) { sentEvents.add(new Object[]{name, data}); }

    public void onResume(Activity activity, Object data) { resumed = true; }
    public void onPause(Object data) { resumed = false; }
    public void destroy() { eventListener = null; }
}
