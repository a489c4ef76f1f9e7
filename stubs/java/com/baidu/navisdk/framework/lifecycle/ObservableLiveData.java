/* Stand-in for the navigation SDK host (not in the tree, not served): the page frame's observable LiveData. */
package com.baidu.navisdk.framework.lifecycle;

import androidx.lifecycle.MutableLiveData;

public class ObservableLiveData<T> extends MutableLiveData<T> {
    public ObservableLiveData() {
    }

    public ObservableLiveData(T value) {
        super(value);
    }
}
