/* Stand-in for the navigation SDK host (not in the tree, not served): the page frame's store base: keeps its LiveData and posts values to them. */
package com.baidu.navisdk.pageframe.store.data;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

public class BaseStore {
    public void reset() {
    }

    /** Called when the page that owns the store goes away. */
    public void release() {
        reset();
    }

    /** Sets the value on the main thread, posts it from any other. */
    protected <T> void updateLiveData(MutableLiveData<T> liveData, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }

    protected <T> void notify(MutableLiveData<T> liveData, T value) {
        updateLiveData(liveData, value);
    }
}
