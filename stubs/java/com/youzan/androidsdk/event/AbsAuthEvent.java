/* Stand-in for the Youzan shop SDK's login-request event of its browser (the SDK is not served by any registry). */
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsAuthEvent {
    public abstract String subscribe();

    public abstract void call(Context context, boolean isLogin);
}
