/* Stand-in for the ad aggregator's public splash/interstitial API (its core is not in the tree): no ads are rebuilt here, every request answers "no ad" through the SDK's own failure callback. */
package com.fl.saas.config.exception;

public class YdError {
    private final int code;
    private final String msg;

    public YdError(int code, String msg) { this.code = code; this.msg = msg; }
    public int getCode() { return code; }
    public String getMsg() { return msg; }
}
