/*
 * Adapts the X5 WebViewClient from com.tencent.smtt into a single page-state signal. Each override
 * runs the base behaviour first. It then reports 0 when a page starts, 1 when it finishes, and -1
 * from each of the four error callbacks. A null listener leaves a plain pass-through client.
 */
package com.meltara.shopsmall.view;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class RNTXWebViewClient extends WebViewClient {

    /**
     * May be null; every callback checks it before reporting.
     */
    private RXWebViewClientLisenter listener = null;

    /**
     * @param lisenter 处理业务逻辑的回调
     */
    public RNTXWebViewClient(RXWebViewClientLisenter lisenter) {
        listener = lisenter;
    }

    /**
     * The state goes out after the base handler returns, and repeated states are not filtered.
     */
    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        if (listener != null) {
            listener.onPageState(1);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        if (listener != null) {
            listener.onPageState(0);
        }
    }

    /**
     * This older overload and the request-based one below both report -1. The listener is not told
     * which one fired or why.
     */
    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        super.onReceivedError(webView, i, s, s1);
        if (listener != null) {
            listener.onPageState(-1);
        }
    }

    /**
     * The status code is dropped, so to the listener an HTTP error looks the same as a network
     * failure.
     */
    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        if (listener != null) {
            listener.onPageState(-1);
        }
    }

    /**
     * The base handler decides what happens to the load; the listener only learns that the load
     * failed.
     */
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        if (listener != null) {
            listener.onPageState(-1);
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        if (listener != null) {
            listener.onPageState(-1);
        }
    }

    /**
     * RNShopMallYZView implements this to forward each state to JavaScript.
     */
    public interface RXWebViewClientLisenter {
        void onPageState(int state); // 0开始读取 1读取完成 -1失败
    }
}
