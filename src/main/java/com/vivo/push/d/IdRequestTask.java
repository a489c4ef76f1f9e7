/*
 * Runs one ID query for a given request id. It first asks PushController for an error code; any
 * non-zero code goes straight to the listener and nothing is sent. Otherwise it builds a
 * QueryRequest from the request id, the client info and a PushController flag, and pairs it with a
 * callback that holds this task. The dispatcher receives it with a 3000 ms timeout.
 */
package com.vivo.push.d;

import android.content.Context;

import com.vivo.push.IPushActionListener;
import com.vivo.push.restructure.request.RequestDispatcher;
import com.vivo.push.restructure.request.TimedRequest;
import com.vivo.push.util.ClientInfo;

final class IdRequestTask implements Runnable {
    final Context context;
    final IPushActionListener listener;
    final PushController owner;
    final long requestId;

    IdRequestTask(PushController owner, Context context, IPushActionListener iPushActionListener, long requestId) {
        this.owner = owner;
        this.context = context;
        this.listener = iPushActionListener;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        int errorCode = PushController.access$5500(this.context);
        if (errorCode != 0) {
            this.listener.onStateChanged(errorCode);
            return;
        }
        boolean flag = PushController.access$5400(this.context);
        QueryRequest queryRequest = new QueryRequest(new QueryParams(this.requestId, ClientInfo.get(), flag));
        // The callback gets this task, so it can reach the context, listener and owner when the
        // reply or timeout arrives.
        IdRequestCallback callback = new IdRequestCallback(this);
        TimedRequest timedRequest = new TimedRequest<>(queryRequest, callback, 3000L);
        RequestDispatcher.getInstance().submit(timedRequest);
    }
}
