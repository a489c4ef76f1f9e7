/*
 * Receives JPush SDK callbacks and drives alias and tag binding from the static state in
 * JPushHelper and JPushModule. Registration queries a pending alias, and each connection change
 * also resends pending tags. Failed alias or tag results are resent after 3 s on a new thread,
 * each kind with its own attempt counter. A successful alias result deletes a different bound
 * alias, binds the pending one, or records it, resets the counters and answers the stored React
 * Native callbacks.
 */
package com.meltara.push.receiver;

import android.content.Context;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.meltara.push.JPushModule;
import com.meltara.push.common.JLogger;
import com.meltara.push.helper.JPushHelper;

public class JPushModuleService extends JPushMessageService {

    @Override
    public void onRegister(Context context, String registerID) {
        JLogger.d("Jpush onRegister:" + registerID);

        if (registerID != null) {
            JPushModule.jpushRegID = registerID;
        }

        if (JPushHelper.alias != null) {
            // The query uses sequenceGetAlias, so onAliasOperatorResult can tell its result from a
            // set or a delete.
            JPushInterface.getAlias(context, JPushHelper.sequenceGetAlias);
        }
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        JLogger.d("Jpush onConnected state:" + isConnected);

        WritableMap event = Arguments.createMap();
        JPushHelper.isConnected = isConnected;

        // Runs whether the connection came up or went down, so pending alias and tag work resumes
        // on any state change.
        if (JPushHelper.alias != null) {
            JPushInterface.getAlias(context, JPushHelper.sequenceGetAlias);
        }

        if (JPushHelper.tags != null) {
            // Tags go out with sequence 2, which a tag retry then reuses.
            JPushInterface.setTags(context, 2, JPushHelper.tags);
        }
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        JLogger.d("onMessage:" + customMessage.toString());
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        JLogger.d("onCommandResult:" + cmdMessage.toString());
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        JLogger.d("onNotifyMessageArrived:" + notificationMessage.toString());
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        JLogger.d("onNotifyMessageDismiss:" + notificationMessage.toString());
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        JLogger.d("onNotifyMessageOpened:" + notificationMessage.toString());

        // Passes the event on to JPushMessageService after logging.
        super.onNotifyMessageOpened(context, notificationMessage);
    }

    public void onTagOperatorResult(final Context context, final JPushMessage jPushMessage) {
        JLogger.d("onTagOperatorResult:" + jPushMessage.toString());
        // A failed tag call is resent after 3 s on a new thread with the same sequence, up to the
        // same attempt limit as the alias. Success clears the pending tags, so reconnects stop
        // resending them.
        if (jPushMessage.getErrorCode() != 0) {
            // The check comes before the increment, so counts 0 through 10 each schedule a resend:
            // 11 straight failures retry and the 12th gives up.
            if (tagErrCount > 10) {
                return;
            }
            tagErrCount ++;
            new Thread(){
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(3000);
                        // Tags are read after the wait, so a success in the meantime, which nulls
                        // them, cancels this resend.
                        if (JPushHelper.tags != null) {
                            JPushInterface.setTags(context, jPushMessage.getSequence(), JPushHelper.tags);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            JPushHelper.tags = null;
            tagErrCount = 0;
        }
    }

    /**
     * Static, so every instance of this service shares one count.
     */
    private static int tagErrCount = 0;

    public void onCheckTagOperatorResult(final Context context, final JPushMessage jPushMessage) {
        JLogger.d("onCheckTagOperatorResult:" + jPushMessage.toString());
    }

    public void onAliasOperatorResult(final Context context, final JPushMessage jPushMessage) {
        JLogger.d("Jpsuh onAliasOperatorResult:" + jPushMessage.toString());

        if (JPushModule.jpushRegID == null) {
            // Takes the ID from the SDK if onRegister has not stored one yet.
            JPushModule.jpushRegID = JPushInterface.getRegistrationID(context);
        }

        // This runs before the result is read, so past 10 attempts every later result, successes
        // included, returns here.
        if (JPushModule.errCount > 10) { // 超过最大尝试次数
            return;
        }

        final int errCode = jPushMessage.getErrorCode();
        if (errCode != 0) {
            // errCount rises inside the thread for every failure, 6027 included, although only
            // 6027 returns without a resend.
            JPushModule.errCode = errCode;

            // 失败，使用异步线程延迟重新设置别名
            new Thread() {
                public void run() {
                    super.run();
                    try {
                        JPushModule.errCount ++;
                        if (errCode == 6014) {
                            JLogger.d("服务器繁忙,建议重试: " + errCode);
                            Thread.sleep(3000);
                        } else if (errCode == 6027){
                            JLogger.d("别名绑定的设备数超过限制: " + errCode);
                            return; //别名超过限制，不重试
                        } else {
                            Thread.sleep(3000);
                        }

                        // The resend keeps the failed result's sequence, e.g. a failed query with
                        // 1024 becomes setAlias(context, 1024, alias); it is skipped if the
                        // pending alias was cleared during the wait.
                        if (JPushHelper.alias != null) {
                            JLogger.d("setAlias:" + JPushHelper.alias);
                            JPushInterface.setAlias(context, jPushMessage.getSequence(), JPushHelper.alias);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }.start();
        } else {
            if (jPushMessage.getAlias() != null) {
                // A different bound alias is deleted first, tagged sequenceDelAlias so the
                // alias-less branch below carries on from there.
                if (JPushHelper.alias != null && !JPushHelper.alias.equals(jPushMessage.getAlias())) {
                    JLogger.d("deleteAlias: " + jPushMessage.getAlias() + " -> " + JPushHelper.alias);
                    JPushInterface.deleteAlias(context, JPushHelper.sequenceDelAlias);
                } else {
                    // Reached when the server alias matches the pending one or none is pending: a
                    // result for "a" with nothing pending still stores "a" and reports code 0.
                    JLogger.d("Alias：" + jPushMessage.getAlias() + " 一致");
                    // 成功，重置缓存
                    JPushModule.jpushAlias = jPushMessage.getAlias();
                    JPushHelper.alias = null;
                    JPushModule.errCode = 0;
                    JPushModule.errCount = 0;

                    WritableMap event = Arguments.createMap();
                    event.putInt("code", 0);
                    event.putInt("sequence", jPushMessage.getSequence());
                    event.putString("alias", jPushMessage.getAlias());

                    // Both callbacks receive the same map; nulling each after its invoke keeps a
                    // later success from calling it again.
                    if (JPushModule.getAliasCb != null)  {
                        JPushModule.getAliasCb.invoke(event);
                        JPushModule.getAliasCb = null;
                    }

                    if (JPushModule.setAliasCb != null)  {
                        JPushModule.setAliasCb.invoke(event);
                        JPushModule.setAliasCb = null;
                    }
                }
            } else {
                // sequenceDelAlias marks a completed delete, and a query that finds no alias leaves a pending
                // alias unbound, so the pending alias is now set with sequence 1. Any other
                // alias-less success drops the pending alias.
                if (jPushMessage.getSequence() == JPushHelper.sequenceDelAlias
                        || (jPushMessage.getSequence() == JPushHelper.sequenceGetAlias && JPushHelper.alias != null)) {
                    JLogger.d("setAlias:" + JPushHelper.alias);
                    JPushInterface.setAlias(context, JPushHelper.sequenceSetAlias, JPushHelper.alias);
                } else {
                    JPushHelper.alias = null;
                }
            }
        }
    }
}
