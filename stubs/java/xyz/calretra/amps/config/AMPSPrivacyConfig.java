/* Stand-in for the Calretra ad SDK (not served): no ads are rebuilt here, every load answers "no ad" through the SDK's own failure callback. */
package xyz.calretra.amps.config;

public class AMPSPrivacyConfig {
    public boolean isCanUsePhoneState() { return false; }
}
