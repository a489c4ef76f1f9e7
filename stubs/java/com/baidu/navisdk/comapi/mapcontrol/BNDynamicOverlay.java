/* Stand-in for the navigation SDK host (not in the tree, not served): the map's dynamic overlay: shown business ids and click listeners; the map calls click(). */
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.nplatform.comapi.MapItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BNDynamicOverlay {
    public interface OnClickListener {
        void onClick(int businessId, int id, String sid, MapItem item);
    }

    protected final List<OnClickListener> listeners = new ArrayList<>();
    public final Set<Integer> shown = new HashSet<>();
    public final Set<Integer> focused = new HashSet<>();
    public int zoomId;

    public synchronized void addClickedListener(OnClickListener l) { if (!listeners.contains(l)) listeners.add(l); }
    public synchronized void removeClickedListener(OnClickListener l) { listeners.remove(l); }

    public synchronized void click(int businessId, int id, String sid, MapItem item) {
        for (OnClickListener l : new ArrayList<>(listeners)) l.onClick(businessId, id, sid, item);
    }

    public void clear(int businessId) { shown.remove(businessId); }
    public void cancelFocusAll(int businessId) { focused.remove(businessId); }
    public void hideAll(int businessId) { shown.remove(businessId); }
    public void cancelZoom(int id) { if (zoomId == id) zoomId = 0; }
}
