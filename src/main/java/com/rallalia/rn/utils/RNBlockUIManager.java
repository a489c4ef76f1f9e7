/*
 * Runs a caller callback against a native view that React Native manages, found by its React tag.
 * The callback is queued as a UI block on the UI manager module and runs only when that queue
 * executes, where the tag is resolved to a view and passed on as an RNFrameViewWapper.
 */
package com.rallalia.rn.utils;

import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;

public class RNBlockUIManager<T extends View> {

    public ReactContext reactContext;

    public RNBlockUIManager(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    /**
     * Nothing is queued when the context or the callback is null; otherwise the callback runs
     * later, not before this method returns.
     */
    public void runOnView(int viewId, UIViewBlock viewBlock) {
        if (reactContext != null && viewBlock != null) {
            UIManagerModule uiManager = reactContext.getNativeModule(UIManagerModule.class);
            uiManager.addUIBlock(
                    new UIBlock() {
                        @Override
                        public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                            RNFrameViewWapper frameView = (RNFrameViewWapper) nativeViewHierarchyManager.resolveView(viewId);
                            if (viewBlock != null) {
                                viewBlock.execute(frameView);
                            }
                        }
                    });


        }
    }

    public interface UIViewBlock<T extends View> {
        void execute(RNFrameViewWapper<T> nativeView);
    }

}
