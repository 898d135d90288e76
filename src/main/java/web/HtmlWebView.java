/*
 * Loads a page with JavaScript and DOM storage on, then reads document.documentElement.outerHTML
 * and hands it to the registered callback once the main frame finishes. The failed flag is shared
 * by the client's callbacks. Each page start resets it, and a main-frame error sets it. A failed
 * page, or a non-network URL given to loadUrl, delivers an empty string instead.
 */
package web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;

/**
 * A WebView that loads a page, runs its scripts, and hands the page's HTML to the callback; a page
 * that cannot be loaded, a malformed URL among them, hands on "".
 */
public class HtmlWebView extends WebView {
    public interface HtmlCallback {
        void onHtml(String html);
    }

    private HtmlCallback htmlCallback;
    private boolean failed;

    @SuppressLint("SetJavaScriptEnabled")
    public HtmlWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                failed = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors from subresources such as images are ignored, so the HTML is still read
                // for them.
                if (request.isForMainFrame()) {
                    failed = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (failed) {
                    deliver("");
                } else {
                    // evaluateJavascript returns its result as a JSON value, so the HTML arrives
                    // quoted and escaped; Gson turns it back into the plain string.
                    evaluateJavascript("document.documentElement.outerHTML", value -> deliver(new Gson().fromJson(value, String.class)));
                }
            }
        });
    }

    public void setHtmlCallback(HtmlCallback callback) {
        htmlCallback = callback;
    }

    @Override
    public void loadUrl(String url) {
        if (URLUtil.isNetworkUrl(url)) {
            super.loadUrl(url);
        } else {
            // Posted rather than called at once, so the callback still arrives later on the main
            // thread, as it does after a real load.
            new Handler(Looper.getMainLooper()).post(() -> deliver(""));
        }
    }

    private void deliver(String html) {
        if (htmlCallback != null) {
            htmlCallback.onHtml(html);
        }
    }
}
