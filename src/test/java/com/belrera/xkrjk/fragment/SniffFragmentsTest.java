/*
 * A Robolectric test of the sniffing tabs. The test plays the WebView's part by calling the web
 * tab's WebViewClient.shouldInterceptRequest itself with made-up requests, then checks what lands
 * in the image, video and audio adapters. serve gives each path a fixed content type and a
 * zero-filled body of a given length, and records every fetched path in requested. The server is
 * created inside the test, and tearDown relies on that. ShadowMediaMetadataRetriever supplies the
 * video's frame, and the test then walks tabs 1 to 3 to check an image's size label, a video's
 * thumbnail and the audio item's sheet.
 */
package com.belrera.xkrjk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrera.TestSupport;
import com.belrera.startup.SearchActivity;
import com.belrera.startup.SearchActivityTest;
import com.nbnb.xkrjl1.R;
import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The sniffing tabs: the web tab's page requests sorted into the image, video and audio lists. */
@RunWith(RobolectricTestRunner.class)
public class SniffFragmentsTest {
    private HttpServer server;
    /**
     * A set, so a path fetched twice is recorded once; it is concurrent because the server's
     * handler thread adds to it.
     */
    private final Set<String> requested = ConcurrentHashMap.newKeySet();

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The body is new byte[size], zeros of the given length, so the response's length equals size.
     */
    private void serve(String path, String type, int size) {
        server.createContext(path, exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            TestSupport.respond(exchange, type, new byte[size]);
        });
    }

    // A request of the page as the WebView hands it to its client
    private static WebResourceRequest request(String url) {
        // Every request is a GET with no headers, outside the main frame, with no redirect or
        // gesture; only the URL varies.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void thePagesImagesVideosAndAudioFillTheirTabsAndTheAudioSheetCloses() throws Exception {
        server = TestSupport.server();
        serve("/page", "text/html", 10);
        serve("/a.png", "image/png", 2048);
        serve("/clip", "video/mp4", 1000);
        serve("/song.mp3", "audio/mpeg", 3000);
        serve("/style.css", "text/css", 10);
        // every hidden key is "", so a video's link is read as its last value, the content length
        Bitmap thumbnail = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Registers the thumbnail as the frame at time 1 for the data source "1000", the same
        // number as the /clip body's length.
        ShadowMediaMetadataRetriever.addFrame("1000", new HashMap<>(), 1, thumbnail);
        SearchActivity activity = SearchActivityTest.search(TestSupport.url(server, "/page"));
        WebView webView = activity.sniffWebFragment.mAgentWeb.getWebCreator().getWebView();
        // The web tab loads the search word, here the page's URL.
        assertEquals(TestSupport.url(server, "/page"), shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // /a.png is sent twice; the later count check shows that the repeat does not add a second
        // image.
        for (String link : new String[]{"/page", "/a.png", "/clip", "/song.mp3", "/style.css", "/a.png"}) {
            client.shouldInterceptRequest(webView, request(TestSupport.url(server, link)));
        }
        // A data: URL is passed too; the image count staying at 1 shows that it is not added.
        client.shouldInterceptRequest(webView, request("data:image/png;base64,AAAA"));
        // by its extension a style sheet is no media, so it is not even asked for; the page is asked for
        // (no extension) and its content type tells it is none
        assertTrue(TestSupport.idleUntil(() -> activity.sniffAudioFragment.adapter.getItemCount() == 1
                && activity.sniffImageFragment.adapter.getItemCount() == 1
                && activity.sniffVideoFragment.adapter.getItemCount() == 1));
        // A further 200 ms lets any late result arrive before the counts and fetched paths are
        // checked for good.
        TestSupport.idleFor(200);
        assertEquals(Set.of("/page", "/a.png", "/clip", "/song.mp3"), requested);
        assertEquals(1, activity.sniffImageFragment.adapter.getItemCount());

        activity.binding.viewpager.setCurrentItem(1, false);
        assertTrue(TestSupport.idleUntil(() -> activity.sniffImageFragment.binding.rv.getChildCount() == 1));
        TextView size = activity.sniffImageFragment.binding.rv.getChildAt(0).findViewById(R.id.size);
        // The 2048-byte image is shown as 2048 / 1024 = 2.00 with two decimals and the KB unit.
        assertEquals("2.00KB", size.getText().toString());

        activity.binding.viewpager.setCurrentItem(2, false);
        assertTrue(TestSupport.idleUntil(() -> activity.sniffVideoFragment.binding.rv.getChildCount() == 1));
        ImageView frame = activity.sniffVideoFragment.binding.rv.getChildAt(0).findViewById(R.id.image);
        // sameAs compares pixels, so the item's drawable must be exactly the registered frame.
        assertTrue(TestSupport.idleUntil(() -> frame.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) frame.getDrawable()).getBitmap().sameAs(thumbnail)));
        activity.binding.viewpager.setCurrentItem(3, false);
        assertTrue(TestSupport.idleUntil(() -> activity.sniffAudioFragment.binding.rv.getChildCount() == 1));
        // Clicking the audio item opens its play sheet, which becomes the latest dialog; button1
        // closes it.
        activity.sniffAudioFragment.binding.rv.getChildAt(0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.button1).performClick();
        assertFalse(sheet.isShowing());
    }
}
