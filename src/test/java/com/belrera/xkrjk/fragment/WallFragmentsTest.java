/*
 * Robolectric tests of the wallpaper, sticker and HcWall tabs, reusing show, loadMore and
 * startedAndEnded from MusicFragmentsTest. The server has a context only for /wall, which logs
 * each query and answers two items for the query p=0 and one item for any other query. Other
 * paths, such as /missing and /hc, get the server's own 404 and are not logged. The HcWall tests
 * read the fragment's private WebView by reflection and act as the WebView themselves: they finish
 * the page and answer its script with an HTML string.
 */
package com.belrera.xkrjk.fragment;

import static com.belrera.xkrjk.fragment.MusicFragmentsTest.loadMore;
import static com.belrera.xkrjk.fragment.MusicFragmentsTest.show;
import static com.belrera.xkrjk.fragment.MusicFragmentsTest.startedAndEnded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.belrera.TestSupport;
import com.belrera.startup.SearchActivity;
import com.belrera.startup.SearchActivityTest;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Wallpapers and stickers: the grids of WallFragment (both kinds), StickerFragment and HcWallFragment. */
@RunWith(RobolectricTestRunner.class)
public class WallFragmentsTest {
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // the first page holds two pictures, the next one; each under the hidden keys ""
        server.createContext("/wall", exchange -> {
            // The query is logged, not the path, so the test can compare the offsets each page
            // asked for.
            requests.add(exchange.getRequestURI().getQuery());
            // The first page, p=0, gets a.png and b.png; any other offset gets c.png alone.
            String items = exchange.getRequestURI().getQuery().equals("p=0") ? "{\"\":\"a.png\"},{\"\":\"b.png\"}" : "{\"\":\"c.png\"}";
            TestSupport.respond(exchange, "application/json", ("{\"\":{\"\":[" + items + "]}}").getBytes());
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void bothWallpaperKindsRefreshAndLoadMoreIntoTheirGrids() throws Exception {
        // The word ends in p=, so the fragment appends its offset to it: 0 for a refresh, 30 for
        // the next page.
        SearchActivity activity = SearchActivityTest.search(TestSupport.url(server, "/wall?p="));
        for (WallFragment fragment : new WallFragment[]{activity.wallFragment1, activity.wallFragment2}) {
            // Tab 6 holds wallFragment1, tab 7 holds wallFragment2.
            show(activity, fragment == activity.wallFragment1 ? 6 : 7, fragment.binding.srl);
            assertTrue(TestSupport.idleUntil(() -> fragment.binding.rv.getChildCount() == 2));
            // Recording starts once the first page's two items are shown, so it sees only the
            // change the next page makes, which must be the single entry "2+1".
            List<String> inserted = TestSupport.insertions(fragment.binding.rv);
            loadMore(fragment.binding.srl);
            assertTrue(TestSupport.idleUntil(() -> fragment.binding.rv.getChildCount() == 3));
            assertEquals(List.of("2+1"), inserted);
        }
        // wallFragment1's grid has 3 columns and wallFragment2's has 2.
        assertEquals(3, ((GridLayoutManager) activity.wallFragment1.binding.rv.getLayoutManager()).getSpanCount());
        assertEquals(2, ((GridLayoutManager) activity.wallFragment2.binding.rv.getLayoutManager()).getSpanCount());
        // Each fragment asks for offset 0 and then 30, so the offsets step by 30 per page.
        assertEquals(List.of("p=0", "p=30", "p=0", "p=30"), requests);
    }

    @Test
    public void aFailedPageAndTheStickersHiddenAddressEndUnsuccessfully() throws Exception {
        // /missing has no context on the server, so its pages get a 404 and nothing is logged.
        SearchActivity activity = SearchActivityTest.search(TestSupport.url(server, "/missing?p="));
        show(activity, 6, activity.wallFragment1.binding.srl);
        loadMore(activity.wallFragment1.binding.srl);
        // The failed refresh and load still end, which show and loadMore wait for, but no adapter
        // is set.
        assertNull(activity.wallFragment1.binding.rv.getAdapter());
        // StickerFragment's address is a hidden prefix, the offset, then the word
        show(activity, 8, activity.stickerFragment.binding.srl);
        loadMore(activity.stickerFragment.binding.srl);
        assertNull(activity.stickerFragment.binding.rv.getAdapter());
        assertEquals(List.of(), requests);
    }

    @Test
    public void hcWallShowsOneItemForEachPartOfThePagesHtml() throws Exception {
        // Pages here are numbered from 1, so the first load is page=1.
        SearchActivity activity = SearchActivityTest.search(TestSupport.url(server, "/hc?page="));
        HcWallFragment fragment = activity.hcWallFragment;
        activity.binding.viewpager.setCurrentItem(9, false);
        // The WebView field is private, so the test reads it by reflection.
        Field field = HcWallFragment.class.getDeclaredField("webView");
        field.setAccessible(true);
        WebView webView = (WebView) field.get(fragment);
        ShadowWebView web = shadowOf(webView);
        // after keeps the looper clock moving until the fragment has loaded a URL.
        assertTrue(MusicFragmentsTest.after(() -> web.getLastLoadedUrl() != null));
        assertEquals(TestSupport.url(server, "/hc?page=1"), web.getLastLoadedUrl());
        // the WebView finishes the page and its script hands back the HTML; every marker is hidden
        // (""), so the page splits into its characters
        startedAndEnded(fragment.binding.srl, RefreshState.RefreshFinish, () -> {
            web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
            web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"ab\"");
        });
        assertTrue(TestSupport.idleUntil(() -> fragment.binding.rv.getChildCount() == 2));
    }

    @Test
    public void hcWallWithAKeywordThatIsNoAddressEndsUnsuccessfully() throws Exception {
        SearchActivity activity = SearchActivityTest.search("cats");
        // The word cats is no URL, so the refresh ends and no adapter is set.
        show(activity, 9, activity.hcWallFragment.binding.srl);
        assertNull(activity.hcWallFragment.binding.rv.getAdapter());
    }
}
