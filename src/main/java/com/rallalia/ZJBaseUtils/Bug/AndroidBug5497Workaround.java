/*
 * Shrinks a content view's height to the visible window area when the soft keyboard covers part of
 * the screen. It restores the full height when the keyboard goes away. It is driven by global
 * layout events.
 */
package com.rallalia.ZJBaseUtils.Bug;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Android软件盘弹出时布局被遮挡修复
 */
public class AndroidBug5497Workaround {

    private View contentView;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams contentLayoutParams;

    static void onLayoutChanged(AndroidBug5497Workaround androidBug5497Workaround) {
        androidBug5497Workaround.possiblyResizeChildOfContent();
    }
    private int computeUsableHeight() {
        Rect r = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(r);
        // Visible height is the window's visible display frame, which excludes the area covered by
        // the keyboard.
        return r.bottom - r.top;
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = this.computeUsableHeight();
        // Skipping unchanged heights avoids calling requestLayout on every layout pass that this
        // layout itself triggers.
        if (usableHeightNow != this.usableHeightPrevious) {
            int usableHeightSansKeyboard = this.contentView.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // With a root of 2000 and a visible height of 1200, the difference of 800 exceeds 500,
            // so the height becomes 1200. A difference of 100 counts as no keyboard, and the
            // height stays at 2000.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                this.contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                this.contentLayoutParams.height = usableHeightSansKeyboard;
            }

            this.contentView.requestLayout();
            this.usableHeightPrevious = usableHeightNow;
        }

    }
}
