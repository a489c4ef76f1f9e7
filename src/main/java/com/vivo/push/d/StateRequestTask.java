/*
 * Runs one state query. It first asks PushController for an error code; any non-zero code goes
 * straight to the listener and the query is skipped. Otherwise it builds a QueryRequest from the
 * client info and a PushController flag, with no request id. It wraps that with a callback holding
 * this task and a 3000 ms timeout, then submits it to the shared dispatcher.
 */
package com.vivo.push.d;

import android.content.Context;

import com.vivo.push.IPushActionListener;
import com.vivo.push.restructure.request.RequestDispatcher;
import com.vivo.push.restructure.request.TimedRequest;
import com.vivo.push.util.ClientInfo;

final class StateRequestTask implements Runnable {
    final Context context;
    final IPushActionListener listener;
    final PushController owner;

    StateRequestTask(PushController owner, Context context, IPushActionListener iPushActionListener) {
        this.owner = owner;
        this.context = context;
        this.listener = iPushActionListener;
    }

    @Override
    public final void run() {
        int errorCode = PushController.access$5500(this.context);
        if (errorCode != 0) {
            this.listener.onStateChanged(errorCode);
            return;
        }
        boolean flag = PushController.access$5400(this.context);
        QueryRequest queryRequest = new QueryRequest(new QueryParams(ClientInfo.get(), flag));
        StateRequestCallback callback = new StateRequestCallback(this);
        TimedRequest timedRequest = new TimedRequest<>(queryRequest, callback, 3000L);
        RequestDispatcher.getInstance().submit(timedRequest);
    }
}
