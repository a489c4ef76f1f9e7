/*
 * Forwards each global layout pass to the workaround it holds, which then re-checks the keyboard
 * height.
 */
package com.rallalia.ZJBaseUtils.Bug;

import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    AndroidBug5497Workaround workaround;
    @Override
    public void onGlobalLayout() {
        AndroidBug5497Workaround.onLayoutChanged(workaround);
    }
}
