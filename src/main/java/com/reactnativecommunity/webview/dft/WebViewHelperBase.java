/*
 * Empty abstract base class with no members; it cannot be instantiated directly.
 */
package com.reactnativecommunity.webview.dft;

public abstract class WebViewHelperBase {
}
