/*
 * Stand-in for the vivo push client SDK's IPushQueryActionListener: the answer to a query.
 */
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String result);

    void onFail(Integer errorCode);
}
