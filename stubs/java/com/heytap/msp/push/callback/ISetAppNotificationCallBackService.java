/*
 * Stand-in for the OPPO (Heytap) push client SDK's ISetAppNotificationCallBackService.
 */
package com.heytap.msp.push.callback;

public interface ISetAppNotificationCallBackService {
    void onSetAppNotificationSwitch(int code);
}
