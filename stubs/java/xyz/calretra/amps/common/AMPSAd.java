/* Stand-in for the Calretra ad SDK (not served): no ads are rebuilt here, every load answers "no ad" through the SDK's own failure callback. */
package xyz.calretra.amps.common;

import android.os.Handler;
import android.os.Looper;

/** What the stand-in's ad kinds share: a load that is answered, on the main thread, with "no ad". */
public abstract class AMPSAd {
    public static final int NO_AD = 20001;
    private boolean destroyed = false;

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) onNoAd(new AMPSError(NO_AD, "no ad"));
            }
        });
    }

    protected abstract void onNoAd(AMPSError error);

    public boolean isReady() { return false; }

    public void destroy() { destroyed = true; }
}
