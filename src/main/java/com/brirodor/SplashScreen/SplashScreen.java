package com.brirodor.SplashScreen;

import android.app.Activity;

import com.torbetra.app.R;

/**
 * Holds the one splash dialog on screen: the start screen, which stays until hide(), or a front
 * screen, which closes itself once its ad has run (at once when there is none).
 */
public class SplashScreen {

    private static SplashDialog splashDialog;

    public static void show(final Activity activity, final int type) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || (splashDialog != null && splashDialog.isShowing())) {
                    return;
                }
                splashDialog = new SplashDialog(activity, R.style.SplashTheme);
                splashDialog.show();
                if (type != SplashDialog.Type.start.getValue()) {
                    splashDialog.hide();
                }
            }
        });
    }

    public static void hide() {
        SplashDialog dialog = splashDialog;
        splashDialog = null;
        if (dialog != null) {
            dialog.hide();
        }
    }
}
