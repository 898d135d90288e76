/*
 * Hosts one AppListFragment in a bare AppCompatActivity against a local HTTP server and checks its
 * two-step load. The fragment first GETs the page at its URL, then POSTs a body built from that
 * page, and fills its list with a top card, one folder row per page character and the entries of
 * the POST answer. The tests cover the full list and a tap that opens LanzouFolderActivity, a
 * missing page that shows the retry layout, and an answer that is not JSON, which leaves only the
 * rows from the first step.
 */
package com.belrera.xkrjk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrera.TestSupport;
import com.belrera.startup.LanzouFolderActivity;
import com.nbnb.xkrjl1.R;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One tab of TwoFragment: the page request, the list request, the list, the retry layout. */
@RunWith(RobolectricTestRunner.class)
public class AppListFragmentTest {
    private HttpServer server;
    /**
     * TestSupport.cloudFolder appends one entry per request, made of the method, a space and the
     * body, so "GET " is a GET with no body.
     */
    private final List<String> requests = new ArrayList<>();
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Every hidden key is "", so the page's fields are the whole page and the list is under "".
        TestSupport.cloudFolder(server, "/list", "ok", "{\"\":[{\"\":\"Demo app\"}]}", requests);
        TestSupport.cloudFolder(server, "/broken", "ok", "not json", requests);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * commitNow creates the fragment's view at once, so its binding can be read as soon as this
     * returns.
     */
    private AppListFragment show(String path) {
        ArrayList<HashMap<String, Object>> top = new ArrayList<>();
        top.add(new HashMap<>(Map.of("", "Top card")));
        // The 2 is the index that the folder tap later passes on as the intent's int extra.
        AppListFragment fragment = new AppListFragment(TestSupport.url(server, path), 2, top);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestSupport.animate();
        return fragment;
    }

    @Test
    public void refreshShowsTheListAndAnItemOpensItsFolder() throws Exception {
        AppListFragment fragment = show("/list");
        RecyclerView rv = fragment.binding.rv;
        // top card, one folder per character of the page ("ok"), then the list from the POST
        assertTrue(TestSupport.idleUntil(() -> rv.getChildCount() == 4));
        // The POST's body carries the GET's answer "ok", which shows that the second request
        // depends on the first.
        assertEquals(List.of("GET ", "POST =ok"), requests);
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(View.GONE, fragment.binding.layout.getVisibility());
        View last = rv.getChildAt(3);
        assertEquals("Demo app", ((TextView) last.findViewById(R.id.name)).getText().toString());

        last.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanzouFolderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("", -1));
    }

    @Test
    public void aFailedPageShowsTheRetryLayoutWhoseButtonRequestsAgain() throws Exception {
        // No handler is registered for "/missing", so the server answers 404 and the fragment
        // treats the page as failed.
        AppListFragment fragment = show("/missing");
        assertTrue(TestSupport.idleUntil(() -> fragment.binding.layout.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, fragment.binding.rv.getVisibility());

        // The retry button hides the layout straight away. The new request then fails the same way
        // and brings the layout back.
        fragment.binding.sx.performClick();
        assertEquals(View.GONE, fragment.binding.layout.getVisibility());
        TestSupport.animate();
        assertTrue(TestSupport.idleUntil(() -> fragment.binding.layout.getVisibility() == View.VISIBLE));
    }

    @Test
    public void aListThatIsNoJsonLeavesTheTopCardAndTheFolders() throws Exception {
        AppListFragment fragment = show("/broken");
        // Three rows are the top card plus the two folders from "ok". The unparsable list adds
        // nothing, and the list stays visible instead of falling back to the retry layout.
        assertTrue(TestSupport.idleUntil(() -> fragment.binding.rv.getChildCount() == 3));
        assertEquals(View.VISIBLE, fragment.binding.rv.getVisibility());
    }
}
