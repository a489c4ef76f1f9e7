/* Stand-in for the Youzan shop SDK's init callback (the SDK is not served by any registry). */
package com.youzan.androidsdk;

public interface InitCallBack {
    void readyCallBack(boolean ready, String message);
}
