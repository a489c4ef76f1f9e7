/*
 * Listens for Xiaomi push command results and passes a successful registration's first argument to
 * XLXPushManager as the device token. Both result callbacks read the first argument as alias and
 * the second as topic; successful alias set and unset results are kept in mAlias.
 */
package com.meltara.push.receiver;

import android.content.Context;

import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.meltara.push.XLXPushManager;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {
    private String mAlias = null;

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // With one argument, alias gets it and topic stays null; with a null or empty list both
        // are null.
        String alias = ((arguments != null && arguments.size() > 0)) ? arguments.get(0) : null;
        String topic = ((arguments != null && arguments.size() > 1)) ? arguments.get(1) : null;

        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            // Success alone is not enough here: a null first argument is never passed on as the
            // token.
            if (message.getResultCode() == ErrorCode.SUCCESS && alias != null) {
                XLXPushManager.shared().setDeviceToken(alias);
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String alias = ((arguments != null && arguments.size() > 0)) ? arguments.get(0) : null;
        String topic = ((arguments != null && arguments.size() > 1)) ? arguments.get(1) : null;

        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                // Unlike onReceiveRegisterResult, this passes the first argument on any success,
                // even when it is null.
                XLXPushManager.shared().setDeviceToken(alias);
            }
        } else if (MiPushClient.COMMAND_SET_ALIAS.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mAlias = alias;
            }
        } else if (MiPushClient.COMMAND_UNSET_ALIAS.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                // An unset result stores its argument too, so mAlias then holds the alias just
                // removed.
                mAlias = alias;
            }
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

    }


}
