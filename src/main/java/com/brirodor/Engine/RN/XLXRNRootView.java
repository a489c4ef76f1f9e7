package com.brirodor.Engine.RN;

import android.content.Context;

import com.facebook.react.ReactRootView;

/**
 * The root view MainActivity's delegate hands to React.
 */
public class XLXRNRootView extends ReactRootView {

    public XLXRNRootView(Context context) {
        super(context);
    }
}
