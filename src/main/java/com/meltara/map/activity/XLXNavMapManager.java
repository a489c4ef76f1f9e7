/*
 * Process-wide singleton, created lazily under the class lock. Through it, the navigation activity
 * and other code share two listener slots and a map of entries keyed by int.
 */
package com.meltara.map.activity;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

import java.util.HashMap;
import java.util.Map;

public class XLXNavMapManager {
    /**
     * Raw map; removeEntry boxes its int key to Integer before the lookup.
     */
    private Map entries = new HashMap<>();

    private static XLXNavMapManager instance = null;

    public static synchronized XLXNavMapManager getInstance(){
        if(instance == null){
            instance = new XLXNavMapManager();
        }

        return instance;
    }

    /**
     * onNavTick arrives once a minute from the activity's timer thread; onNavStop arrives when
     * guidance is exited or the activity is destroyed.
     */
    public interface NavShowLienster{
        public void onNavTick();
        public void onNavStop();
    }

    private NavShowLienster navShowListener = null;

    public NavShowLienster getNavShowListener() {
        return navShowListener;
    }

    public void setNavShowListener(NavShowLienster navShowListener) {
        this.navShowListener = navShowListener;
    }

    public interface NavManagerLienster{
        public void onRouteEndNodeSet(BNRoutePlanNode endNode);
    }

    private NavManagerLienster navManagerListener = null;

    public NavManagerLienster getNavManagerListener() {
        return navManagerListener;
    }

    public void removeEntry(int key){
        entries.remove(key);
    }

    public void setNavManagerListener(NavManagerLienster navManagerListener) {
        this.navManagerListener = navManagerListener;
    }
}
