/*
 * Stand-in for the JCore SDK's JCommonService: the service the app declares for the action
 * cn.jiguang.user.service.action, which the SDK binds to keep its connection in the app's process.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class JCommonService extends Service {
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
