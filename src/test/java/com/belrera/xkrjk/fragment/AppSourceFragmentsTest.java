/*
 * Checks the three app-source tabs of the search screen against one local handler.
 * SearchActivityTest.search types a server URL ending in "page=" as the search word, so each
 * source's request lands on "/apps" with a query that tells the sources apart. show and loadMore
 * from MusicFragmentsTest select a tab and start a refresh or a load-more. The handler records
 * every query, so the tests can check both the rows each tab shows and exactly which requests it
 * sent, in order.
 */
package com.belrera.xkrjk.fragment;

import static com.belrera.xkrjk.fragment.MusicFragmentsTest.loadMore;
import static com.belrera.xkrjk.fragment.MusicFragmentsTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrera.TestSupport;
import com.belrera.startup.SearchActivity;
import com.belrera.startup.SearchActivityTest;
import com.nbnb.xkrjl1.R;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app source tabs of the search screen: VxatAppFragment, HlxAppFragment, HlxSqAppFragment. */
@RunWith(RobolectricTestRunner.class)
public class AppSourceFragmentsTest {
    private HttpServer server;
    /**
     * The server calls the handler on its own threads while the test reads the list on the main
     * thread, so a thread-safe list is needed.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // VxatAppFragment asks for a page number and reads HTML, the others ask for the word and read
        // JSON; every key is hidden (""), so an item's one value is its name and its time
        server.createContext("/apps", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            requests.add(query);
            // Queries route to fixed bodies: "page=1" gives "ab", "page=2" gives "c", and any
            // other query, such as the bare "page=" the other two sources send, gets a JSON list
            // of two items.
            String body = query.equals("page=1") ? "ab" : query.equals("page=2") ? "c" : "{\"\":[{\"\":\"42\"},{\"\":\"42\"}]}";
            TestSupport.respond(exchange, "text/html", body.getBytes());
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Reads the name text of the row laid out at that position; it fails if the row is not laid
     * out.
     */
    private static String name(RecyclerView rv, int position) {
        return ((TextView) rv.getChildAt(position).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void theSourcesRefreshFromTheWordAndVxatLoadsMore() throws Exception {
        SearchActivity activity = SearchActivityTest.search(TestSupport.url(server, "/apps?page="));
        RecyclerView vxat = activity.vxatAppFragment.binding.rv;
        show(activity, 10, activity.vxatAppFragment.binding.srl);
        // every marker of the page is hidden (""), so each character of the page is one app
        assertTrue(TestSupport.idleUntil(() -> vxat.getChildCount() == 2));
        // The first app's name repeats its character, so "ab" gives the rows "aa" and "bb".
        assertEquals("aa", name(vxat, 0));
        // Loading more asks for page 2, whose one character "c" adds a third row.
        loadMore(activity.vxatAppFragment.binding.srl);
        assertTrue(TestSupport.idleUntil(() -> vxat.getChildCount() == 3));
        assertEquals("cc", name(vxat, 2));

        show(activity, 11, activity.hlxAppFragment.binding.srl);
        assertTrue(TestSupport.idleUntil(() -> activity.hlxAppFragment.binding.rv.getChildCount() == 2));
        assertEquals("42", name(activity.hlxAppFragment.binding.rv, 0));
        show(activity, 12, activity.hlxSqAppFragment.binding.srl);
        assertTrue(TestSupport.idleUntil(() -> activity.hlxSqAppFragment.binding.rv.getChildCount() == 2));
        // The order shows two requests from VxatAppFragment first, then one from each of the other
        // two sources.
        assertEquals(List.of("page=1", "page=2", "page=", "page="), requests);
    }

    @Test
    public void hlxLoadMoreHasAHiddenAddressAndAFailedPageShowsNothing() throws Exception {
        SearchActivity activity = SearchActivityTest.search(TestSupport.url(server, "/apps?page="));
        // both HlxApp sources put a hidden prefix and the offset before the word
        for (int tab = 11; tab <= 12; tab++) {
            com.belrera.startup.databinding.FragmentMusicTwoBinding binding =
                    tab == 11 ? activity.hlxAppFragment.binding : activity.hlxSqAppFragment.binding;
            show(activity, tab, binding.srl);
            assertTrue(TestSupport.idleUntil(() -> binding.rv.getChildCount() == 2));
            // Load-more on these sources sends nothing to "/apps", as the final request list
            // shows, so the list keeps its two items.
            loadMore(binding.srl);
            assertEquals(2, binding.rv.getAdapter().getItemCount());
        }
        assertEquals(List.of("page=", "page="), requests);

        // A URL with no handler gets a 404, and the failed refresh never sets an adapter on the
        // list.
        SearchActivity failing = SearchActivityTest.search(TestSupport.url(server, "/missing?page="));
        show(failing, 10, failing.vxatAppFragment.binding.srl);
        assertNull(failing.vxatAppFragment.binding.rv.getAdapter());
    }
}
