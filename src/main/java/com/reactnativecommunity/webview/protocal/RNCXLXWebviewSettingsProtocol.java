/*
 * Declares setters for web view settings; each takes one value and returns nothing, so this type
 * offers no way to read settings back.
 */
package com.reactnativecommunity.webview.protocal;

public interface RNCXLXWebviewSettingsProtocol {
  /**
   * Valid int codes for this and the other int setters are not defined here; implementers decide
   * them.
   */
  void setMixedContentMode(int mode);

  void setAllowFileAccess(boolean allow);

  void setAllowFileAccessFromFileURLs(boolean allow);

  void setAllowUniversalAccessFromFileURLs(boolean allow);

  void setBuiltInZoomControls(boolean enabled);

  void setCacheMode(int mode);

  void setDisplayZoomControls(boolean enabled);

  void setDomStorageEnabled(boolean enabled);

  void setForceDark(int forceDark);

  void setGeolocationEnabled(boolean enabled);

  void setJavaScriptCanOpenWindowsAutomatically(boolean allow);

  void setJavaScriptEnabled(boolean enabled);

  void setLoadWithOverviewMode(boolean enabled);

  void setMediaPlaybackRequiresUserGesture(boolean required);

  void setMinimumFontSize(int size);

  void setSaveFormData(boolean save);

  void setSavePassword(boolean save);

  void setSupportMultipleWindows(boolean support);

  void setTextZoom(int textZoom);

  void setUseWideViewPort(boolean use);

  /**
   * Null or empty handling is left to the implementer.
   */
  void setUserAgentString(String userAgent);
}
