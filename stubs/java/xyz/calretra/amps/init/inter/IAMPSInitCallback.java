/* Stand-in for the Calretra ad SDK (not served): no ads are rebuilt here, every load answers "no ad" through the SDK's own failure callback. */
package xyz.calretra.amps.init.inter;

import xyz.calretra.amps.common.AMPSError;

public interface IAMPSInitCallback {
    void successCallback();
    void failCallback(AMPSError error);
}
