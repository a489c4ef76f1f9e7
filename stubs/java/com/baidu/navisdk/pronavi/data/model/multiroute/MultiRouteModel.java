/* Stand-in for the navigation SDK host (not in the tree, not served): the multi-route state store; keeps its LiveData. The view models read the same values
   under two sets of names (fields and getters). */
package com.baidu.navisdk.pronavi.data.model.multiroute;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pageframe.store.data.BaseStore;

public class MultiRouteModel extends BaseStore {
    /** mode: 1 while a better route is searched, else 0 */
    public final MutableLiveData<Integer> content = new MutableLiveData<>();
    public final MutableLiveData<Boolean> hasRouteFlag = new MutableLiveData<>();
    /** number of better routes */
    public final MutableLiveData<Integer> hasRouteLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> fullLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> routeContent = new MutableLiveData<>();
    public final MutableLiveData<Integer> time = new MutableLiveData<>();

    public void setMode(int mode) { updateLiveData(content, mode); }
    public void setHasPreferRoute(boolean has) { updateLiveData(hasRouteFlag, has); }
    public void setPreferRouteCount(int count) { updateLiveData(hasRouteLiveData, count); }
    public void setPreferText(String text) { updateLiveData(routeContent, text); }

    public MutableLiveData<Integer> getSearchState() { return content; }
    public MutableLiveData<Boolean> getHasRoute() { return hasRouteFlag; }
    public MutableLiveData<Integer> getRouteNum() { return hasRouteLiveData; }
    public MutableLiveData<String> getContent() { return routeContent; }
    public MutableLiveData<Integer> getTime() { return time; }

    @Override
    public String toString() {
        return "MultiRouteModel(mode=" + content.getValue() + ", has=" + hasRouteFlag.getValue()
                + ", count=" + hasRouteLiveData.getValue() + ", text=" + routeContent.getValue() + ")";
    }
}
