/*
 * Runs LanzouFolderActivity against a local HttpServer that TestSupport.cloudFolder sets up with a
 * folder page and a list endpoint. Each request is recorded in requests. start passes a server
 * link as the intent extra and builds the activity. Tests then wait on the RecyclerView's row
 * count, check the notice card and its sheet, and check the refresh layout state when the list
 * cannot be read or the page is missing.
 */
package com.belrera.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrera.TestSupport;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nbnb.xkrjl1.R;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A cloud folder from its intent's link: its page (the notice) and its list (a form POST). */
@RunWith(RobolectricTestRunner.class)
public class LanzouFolderActivityTest {
    private HttpServer server;
    /**
     * Each entry is the method, a space and the request body, for example "POST =Hi".
     */
    private final List<String> requests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Every hidden marker is "": the notice is the whole page, and each of its characters a folder.
        TestSupport.cloudFolder(server, "/folder", "Hi", "{\"\":[{\"\":\"Demo app\"}]}", requests);
        // The same page, but a list answer that is not JSON.
        TestSupport.cloudFolder(server, "/broken", "Hi", "not json", requests);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private LanzouFolderActivity start(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LanzouFolderActivity.class)
                .putExtra("", TestSupport.url(server, path));
        LanzouFolderActivity activity = Robolectric.buildActivity(LanzouFolderActivity.class, intent).setup().get();
        TestSupport.animate();
        return activity;
    }

    @Test
    public void theLinkFillsTheNoticeAndTheListWhoseItemsOpenThroughTheRouter() throws Exception {
        LanzouFolderActivity activity = start("/folder");
        RecyclerView rv = activity.binding.rv;
        // Three rows: two folders taken from the two characters of "Hi" and one file from the
        // list.
        assertTrue(TestSupport.idleUntil(() -> rv.getChildCount() == 3));
        // One GET for the page, then one form POST whose body is "=Hi".
        assertEquals(List.of("GET ", "POST =Hi"), requests);
        assertEquals(View.VISIBLE, activity.binding.contentCard.getVisibility());
        assertEquals("Hi", activity.binding.content.getText().toString());
        // Row 2 is the list's file, which comes after the two folder rows.
        assertEquals("Demo app", ((TextView) rv.getChildAt(2).findViewById(R.id.name)).getText().toString());

        // Clicking the file row starts another LanzouFolderActivity for it.
        rv.getChildAt(2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanzouFolderActivity.class.getName(), next.getComponent().getClassName());

        // the next page's answer (its request needs a page number, which the hidden markers leave empty)
        List<String> inserted = TestSupport.insertions(rv);
        // Insertions are recorded as "start+count", so "3+1" means one row appended after the
        // existing three.
        new LanzouFolderCallback(activity).onResult(200, "{\"\":[{\"\":\"More\"}]}");
        assertEquals(List.of("3+1"), inserted);
    }

    @Test
    public void theNoticeCardOpensItsSheetWhoseButtonClosesIt() throws Exception {
        LanzouFolderActivity activity = start("/folder");
        assertTrue(TestSupport.idleUntil(() -> activity.binding.contentCard.getVisibility() == View.VISIBLE));
        activity.binding.contentCard.performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertEquals("Hi", ((TextView) sheet.findViewById(R.id.sub_title)).getText().toString());
        sheet.findViewById(R.id.button1).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void aListThatIsNoJsonLeavesTheFoldersAndAMissingPageLeavesNoList() throws Exception {
        LanzouFolderActivity activity = start("/broken");
        // Only the two folder rows appear, and the refresh layout goes back to its idle None
        // state.
        assertTrue(TestSupport.idleUntil(() -> activity.binding.rv.getChildCount() == 2));
        assertEquals(RefreshState.None, activity.binding.srl.getState());

        // No context is registered for "/missing", so no adapter is ever set.
        LanzouFolderActivity missing = start("/missing");
        // There is nothing to poll for here, so the test idles for a fixed time before checking.
        TestSupport.idleFor(300);
        TestSupport.animate();
        assertEquals(null, missing.binding.rv.getAdapter());
        assertEquals(RefreshState.None, missing.binding.srl.getState());
    }
}
