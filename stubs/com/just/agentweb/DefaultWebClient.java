// A small stand-in for the AgentWeb library, written for this app: how a link that the WebView
// cannot show (an app scheme) is opened.
package com.just.agentweb;

public final class DefaultWebClient {

    private DefaultWebClient() {
    }

    public enum OpenOtherPageWays {
        // Hand the link straight to the app that handles it.
        DERECT
    }
}
