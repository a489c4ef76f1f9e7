/* Stand-in for the navigation SDK host (not in the tree, not served): the page frame's lifecycle-bound LiveData. */
package com.baidu.navisdk.framework.lifecycle;

import androidx.lifecycle.MutableLiveData;

public class LifecycleLiveData<T> extends MutableLiveData<T> {
    public LifecycleLiveData() {
    }

    public LifecycleLiveData(T value) {
        super(value);
    }
}
