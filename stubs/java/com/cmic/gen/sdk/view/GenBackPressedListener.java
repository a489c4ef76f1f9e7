/* Stand-in for the China Mobile one-tap login SDK's back-key listener (a sign-in service, not rebuilt). */
package com.cmic.gen.sdk.view;

public interface GenBackPressedListener {
    void onBackPressed();
}
