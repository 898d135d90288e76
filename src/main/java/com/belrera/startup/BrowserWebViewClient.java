/*
 * WebView client for the browser page that leaves URL loading to AgentWeb's base class.
 */
package com.belrera.startup;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.just.agentweb.WebViewClient;

public final class BrowserWebViewClient extends WebViewClient {

    /**
     * Empty override that does not call super, so the base class's page-start handling is skipped.
     */
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap icon) {
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }
}
