/*
 * Tests BrowserActivity, which loads the page given on its intent in an AgentWeb WebView;
 * Robolectric's WebView shadow supplies the history and the download listener. setUp empties
 * Aria's task list through DownActivityTest. Only the download test starts DownActivityTest's
 * FileServer, whose socket tearDown closes. offer calls the download listener as a page would and
 * returns the dialog it shows. The positive button queues the file with Aria and opens
 * DownActivity, and the negative one hands the link to another app.
 */
package com.belrera.startup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.belrera.TestSupport;
import com.nbnb.xkrjl1.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * The WebView shadow only records this address and the title shows it; no server is started
     * for it.
     */
    private static final String PAGE = "http://127.0.0.1:9/files/index.html";
    private DownActivityTest.FileServer server;

    @Before
    public void setUp() throws Exception {
        DownActivityTest.emptyAria();
    }

    @After
    public void tearDown() throws Exception {
        // Only the download test starts a server, so it is null elsewhere.
        if (server != null) {
            server.socket.close();
        }
    }

    /** Starts the browser as the app does: the page's address under the (hidden, so empty) extra key. */
    private static BrowserActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("", PAGE);
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    private static WebView web(BrowserActivity activity) {
        // AgentWeb creates the WebView, so it is reached through the web creator rather than the
        // binding.
        return activity.mAgentWeb.getWebCreator().getWebView();
    }

    /** The page offers a file: the WebView hands it to the download listener, which shows the dialog. */
    private static AlertDialog offer(BrowserActivity activity, String url, String disposition) throws Exception {
        // The arguments are url, user agent, content disposition, MIME type and length, in
        // DownloadListener's order.
        shadowOf(web(activity)).getDownloadListener().onDownloadStart(url, "agent", disposition,
                "application/octet-stream", 1000);
        // The looper runs for 100 ms so the dialog has been shown before it is read.
        TestSupport.idleFor(100);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void loadsThePageFromItsIntentAndGoesBackThroughHistoryThenOut() {
        BrowserActivity activity = start();
        assertEquals(PAGE, shadowOf(web(activity)).getLastLoadedUrl());
        // Before any page title arrives, the title bar shows the page address.
        assertEquals(PAGE, activity.binding.title.getText().toString());

        // Two history entries let the first back press go back inside the WebView rather than
        // finishing.
        shadowOf(web(activity)).pushEntryToHistory(PAGE);
        shadowOf(web(activity)).pushEntryToHistory(PAGE + "?next");
        activity.binding.back.performClick();
        assertEquals(PAGE, web(activity).getOriginalUrl());
        assertFalse(activity.isFinishing());
        // With no history left, back finishes the activity.
        activity.binding.back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadButtonFetchesTheFileThroughAriaAndOpensTheDownloads() throws Exception {
        byte[] body = "a file offered by the page".getBytes();
        server = new DownActivityTest.FileServer(body);
        BrowserActivity activity = start();
        // the name is decoded and cut to its last part, so it stays in the app's folder
        AlertDialog dialog = offer(activity, server.url("get?id=7"), "attachment; filename=\"..%2Fclip%20one.bin\"");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownActivity.class.getName(), next.getComponent().getClassName());
        DownActivity downloads = Robolectric.buildActivity(DownActivity.class, next).setup().get();
        // The downloads screen lists exactly this one task, since setUp emptied Aria.
        assertEquals(1, downloads.binding.rv.getAdapter().getItemCount());

        // the path's separators are hidden strings, so they are empty
        File file = new File(FileUtils.getStorageRoot() + activity.getString(R.string.app_name) + "clip one.bin");
        // Aria writes the file in the background, so this polls until the file reaches the served
        // length.
        assertTrue(TestSupport.idleUntil(() -> file.length() == body.length));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        DownloadEntity entity = (DownloadEntity) Aria.download(activity).getTotalTaskList().get(0);
        assertEquals(file.getPath(), entity.getFilePath());
        // The task keeps the address of the page the file was offered on.
        assertEquals(PAGE, entity.getStr());
    }

    @Test
    public void aNameWithAPercentSignThatEncodesNothingKeepsIt() throws Exception {
        BrowserActivity activity = start();
        // No server runs here; only the queued task's file name is checked, not the transfer.
        offer(activity, "http://127.0.0.1:9/files/get", "attachment; filename=\"100%.bin\"")
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DownloadEntity entity = (DownloadEntity) Aria.download(activity).getTotalTaskList().get(0);
        // "%.b" is not a valid escape, since "." is not a hex digit, so decoding leaves 100%.bin
        // as it is.
        assertTrue(entity.getFilePath().endsWith("100%.bin"));
    }

    @Test
    public void openButtonHandsTheLinkToAnotherApp() throws Exception {
        BrowserActivity activity = start();
        // A null content disposition still brings up the dialog.
        offer(activity, "http://127.0.0.1:9/files/a.apk", null).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1:9/files/a.apk", open.getDataString());
        // Opening in another app queues nothing with Aria.
        assertEquals(0, DownActivityTest.tasks());
    }

    @Test
    public void switchMenuShowsAndHides() throws Exception {
        BrowserActivity activity = start();
        activity.binding.iconCard.performClick();
        assertEquals(View.VISIBLE, activity.binding.switchLayout.getVisibility());
        // Tapping the menu's own layout hides it again.
        activity.binding.switchLayout.performClick();
        assertEquals(View.INVISIBLE, activity.binding.switchLayout.getVisibility());

        activity.binding.iconCard.performClick();
        // The list needs a layout pass first, because findViewHolderForAdapterPosition returns
        // null for items not yet laid out.
        TestSupport.idleFor(100);
        activity.binding.switchRv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking an item hides the menu without leaving the browser.
        assertEquals(View.INVISIBLE, activity.binding.switchLayout.getVisibility());
        assertFalse(activity.isFinishing());
    }
}
