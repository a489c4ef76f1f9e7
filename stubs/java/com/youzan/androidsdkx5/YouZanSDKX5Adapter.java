/* Stand-in for the Youzan shop SDK's adapter to the Tencent X5 web view (the SDK is not served by any registry). */
package com.youzan.androidsdkx5;

public class YouZanSDKX5Adapter {
}
