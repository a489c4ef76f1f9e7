/*
 * Hands OPPO data messages to CompatibleDataMessageCallbackService, passing the application
 * context instead of the context it received.
 */
package com.meltara.push.server;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class OppoPushQMessgeService extends CompatibleDataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context.getApplicationContext(), message);
    }
}
