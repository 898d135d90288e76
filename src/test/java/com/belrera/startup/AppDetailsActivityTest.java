/*
 * Robolectric tests of AppDetailsActivity. Its input is FirstActivity's static config and lanzou
 * lists plus a JSON list of seven apps on the starting intent. setUp fills the app list and
 * config, start adds one lanzou entry before the activity is built, and tearDown clears both
 * static lists. The tests cover the texts and recommendations, the gate through TaskActivity, both
 * buttons of the download dialog, and a WebView download handed to Aria.
 */
package com.belrera.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.arialyy.aria.core.Aria;
import com.belrera.TestSupport;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.PopupUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Every hidden extra key is "", so the intent holds one extra: the passed list as JSON, which is
 * then also the name, size, icon and page link (a page request to it fails: its failure branch).
 */
@RunWith(RobolectricTestRunner.class)
public class AppDetailsActivityTest {
    /**
     * Seven apps, so the cap on recommendations shows: the tests expect 7 to give 5 items and 2 to
     * give 2.
     */
    private final List<Map<String, Object>> apps = new ArrayList<>();
    private String extra;

    @Before
    public void setUp() {
        for (int i = 0; i < 7; i++) {
            apps.add(Map.of("", "App " + i));
        }
        extra = new Gson().toJson(apps);
        // The code the gate test later types into TaskActivity's search field to get past it.
        FirstActivity.config.put("", "2468");
    }

    @After
    public void tearDown() {
        // Both lists are static and would otherwise carry entries into the next test.
        FirstActivity.config.clear();
        FirstActivity.lanzou.clear();
    }

    private AppDetailsActivity start(String source) {
        // The source value chooses the download button's path: "x" shows the dialog, an empty
        // source starts the gate screen.
        FirstActivity.lanzou.add(new HashMap<>(Map.of("", source)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailsActivity.class).putExtra("", extra);
        return Robolectric.buildActivity(AppDetailsActivity.class, intent).setup().get();
    }

    private static AlertDialog openDialog(AppDetailsActivity activity) {
        activity.binding.download.performClick();
        // The looper is idled so that any work the click posts has run before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void textsFromTheIntentAndFivePicksThatOpenDetailsAgain() {
        AppDetailsActivity activity = start("x");
        assertEquals(extra, activity.binding.name.getText().toString());
        assertEquals(extra, activity.binding.size.getText().toString());
        assertEquals(5, activity.binding.rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.binding.hot.getVisibility());

        // Clicking the first recommendation must start this same screen again, carrying the same
        // extra.
        activity.binding.rv.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(extra, next.getStringExtra(""));
    }

    @Test
    public void aShortListGivesAllItsItemsAndAnEmptyOrNoListHidesTheRecommendations() {
        extra = new Gson().toJson(apps.subList(0, 2));
        assertEquals(2, start("x").binding.rv.getAdapter().getItemCount());
        // An empty JSON array hides the recommendations, and so does an intent with no extra at
        // all.
        extra = "[]";
        assertEquals(View.GONE, start("x").binding.hot.getVisibility());
        AppDetailsActivity none = Robolectric.buildActivity(AppDetailsActivity.class).setup().get();
        assertEquals(View.GONE, none.binding.hot.getVisibility());
    }

    @Test
    public void theGateOpensTheTaskScreenUntilItWritesItsFile() {
        AppDetailsActivity activity = start("");
        activity.binding.download.performClick();
        Intent task = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskActivity.class.getName(), task.getComponent().getClassName());
        // Before the code is entered, the click only starts TaskActivity and shows no dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        TaskActivity gate = Robolectric.buildActivity(TaskActivity.class, task).setup().get();
        // Entering the config value passes the gate; after that the same click shows a dialog and
        // starts no activity.
        gate.binding.searchEdit.setText("2468");
        gate.binding.button1.performClick();
        activity.binding.download.performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theDialogOpensTheLinkInTheBrowserOrLoadsThePage() throws Exception {
        AppDetailsActivity activity = start("x");
        AlertDialog dialog = openDialog(activity);
        // The negative button closes the dialog and starts a view intent whose data is the page
        // link.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(extra, shadowOf(activity).getNextStartedActivity().getDataString());

        dialog = openDialog(activity);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the loading dialog shows while the page is asked for; the failed request closes it
        AlertDialog loading = PopupUtil.loadingDialog;
        assertTrue(loading.isShowing());
        // idleUntil gives up after ten seconds, so a request that never ends fails the test.
        assertTrue(TestSupport.idleUntil(() -> !loading.isShowing()));
    }

    @Test
    public void aWebViewDownloadGoesToAriaAndTheDownloadList() throws Exception {
        HttpServer server = TestSupport.server();
        TestSupport.answer(server, "/app.apk", "application/octet-stream", "apk");
        AppDetailsActivity activity = start("x");
        String url = TestSupport.url(server, "/app.apk");
        // The download listener is called directly with the local server's URL, as the WebView
        // would call it; the length 3 matches the body "apk".
        shadowOf(activity.binding.webview).getDownloadListener().onDownloadStart(url, "", "", "application/octet-stream", 3);
        assertTrue(Aria.download(activity).taskExists(url));
        assertEquals(DownActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Aria's task list persists across tests, so the task is removed along with stopping the
        // server.
        Aria.download(activity).removeAllTask(true);
        server.stop(0);
    }
}
