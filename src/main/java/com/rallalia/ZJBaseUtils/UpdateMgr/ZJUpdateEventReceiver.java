/*
 * Starts the activity class named by getActivityClassName in a new task when the device finishes
 * booting or when this app's own package is replaced. The name is passed to Class.forName, so it
 * must resolve through this class's loader. If that lookup fails, the broadcast is ignored.
 */
package com.rallalia.ZJBaseUtils.UpdateMgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 更新事件的广播接收器
 */

public class ZJUpdateEventReceiver extends BroadcastReceiver {
    /**
     * 取得Activity的类名称
     * @return 返回activity的类名
     */
    public String getActivityClassName(){
        // Class.forName needs a fully qualified name; this bare name resolves only to a class in
        // the default package.
        return "MainActivity";
    }

    /**
     * 收到广播时调用，将根据广播的种类，启动相应界面
     * @param context 内容
     * @param intent 意图
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction().toString();
        Class mainClass;
        try {
            mainClass = Class.forName(getActivityClassName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        switch (action) {
            case  "android.intent.action.BOOT_COMPLETED":
                Intent intentMain = new Intent(context,mainClass);
                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
                // activity.
                intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentMain);
                break;
        }
        // PACKAGE_REPLACED is broadcast for any package, and its data URI has the form
        // package:<name>. Comparing the scheme-specific part with this app's name limits the
        // restart to its own replacement.
        if(intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")
                && intent.getData() != null
                && context.getPackageName().equals(intent.getData().getSchemeSpecificPart())){
            Intent intentMain2 = new Intent(context,mainClass);
            intentMain2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentMain2);
        }
    }
}
