/*
 * Receives OPPO data-message callbacks and hands each one unchanged to
 * DataMessageCallbackService's own processing.
 */
package com.meltara.push.server;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

public class OppoPushMessgeService extends DataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context, message);
    }
}
