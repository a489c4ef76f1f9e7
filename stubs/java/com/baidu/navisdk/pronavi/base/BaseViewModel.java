/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide view model base, attached to its page (UiContext). */
package com.baidu.navisdk.pronavi.base;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pronavi.ui.base.UiContext;

public class BaseViewModel extends com.baidu.navisdk.pageframe.store.data.BaseStore {
    private UiContext page;

    public void attachPage(UiContext page) { this.page = page; }
    public UiContext getPage() { return page; }
    public UiContext getUiContext() { return page; }
    public UiContext getContext() { return page; }

    public void onInit() {}
    public void onBind() { bindNaviState(); }

    /** Connects the view model to the navigation state stores. */
    public void bindNaviState() {}

    protected <T> void updateLiveData(MutableLiveData<T> liveData, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }
}
