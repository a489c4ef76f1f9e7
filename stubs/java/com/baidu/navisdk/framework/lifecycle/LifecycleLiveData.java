/* Stand-in for the navigation SDK host (not in the tree, not served): the page frame's lifecycle-bound LiveData. */
package com.baidu.navisdk.framework.lifecycle;

import androidx.lifecycle.MediatorLiveData;

public class LifecycleLiveData<T> extends MediatorLiveData<T> {
    public LifecycleLiveData() {
    }
}
