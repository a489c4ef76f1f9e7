/* Stand-in for the navigation SDK host (not in the tree, not served): the base of a page view that the page frame puts into one of its containers
   (the container is the view's content view), shows, hides, pauses, resumes, moves to another container, and lays out by the page's margins. */
package com.baidu.navisdk.pronavi.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.talos.view.TalosContainerViewInitParams;

public abstract class BaseUiView {
    /** The page's side margin, and its landscape layout mode (2: LAND1, 3: LAND2, else the plain one). */
    public static class LayoutInfo {
        public int layoutMode, sideMargin;
    }

    /** Keeps the last state of the dynamic-card container the view made. */
    public static class ContainerStateListener implements TalosContainerViewInitParams.StateListener {
        public int state;
        @Override public void onStateChanged(int state) { this.state = state; }
    }

    protected final UiContext uiContext;
    protected ViewGroup container;
    protected boolean viewVisible, fullScreen;
    public final LayoutInfo baseMargin = new LayoutInfo(), layoutInfo = new LayoutInfo();

    public BaseUiView(UiContext uiContext, ViewGroup parent) {
        this.uiContext = uiContext;
        this.container = parent;
    }

    public View getContentView() { return container; }
    public int getOrientation() { return uiContext.getOrientation(); }
    public boolean isFullScreen() { return fullScreen; }
    public LayoutInfo getLayoutInfo() { return layoutInfo; }
    public boolean isViewVisible() { return viewVisible; }

    public boolean show(Bundle params) { viewVisible = true; return true; }
    public void hide() { viewVisible = false; }
    public void onPause() { }
    public void onResume() { }
    public void onContainerChanged(ViewGroup parent, int index) { container = parent; }
    public void onDayNightChanged(boolean isDay) { }
}
