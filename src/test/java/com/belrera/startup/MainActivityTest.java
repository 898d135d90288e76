/*
 * Tests MainActivity under Robolectric after start puts a value under key "" in the static
 * FirstActivity.config, which clearConfig empties after each test along with stopping the server.
 * With "x" the screen starts normally; with the server link a notice sheet and an update sheet
 * open it; with "" only a forced update sheet is shown. Dialogs are found in ShadowDialog's shown
 * list: the storage permission dialog comes first, and sheets() picks out the bottom sheets in the
 * order they were shown. Permission is granted or refused through Robolectric shadows, and the app
 * folder under the storage root is checked.
 */
package com.belrera.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrera.TestSupport;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nbnb.xkrjl1.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import utils.FileUtils;

/** The main screen: bottom navigation, storage permission dialog, notice and update sheets, back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private HttpServer server;
    private String link;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.server();
        // No context is registered for "/new"; the URL is only used as a link value.
        link = TestSupport.url(server, "/new");
    }

    @After
    public void clearConfig() {
        server.stop(0);
        FirstActivity.config.clear();
    }

    private static MainActivity start(String configValue) {
        FirstActivity.config.put("", configValue);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static List<BottomSheetDialog> sheets() {
        List<BottomSheetDialog> sheets = new ArrayList<>();
        // Keeps the order in which the dialogs were shown, so the notice comes before the update
        // sheet.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof BottomSheetDialog) {
                sheets.add((BottomSheetDialog) dialog);
            }
        }
        return sheets;
    }

    // The folders' separators and names are erased constants: what is left is the app's name after the root.
    private static File appFolder() {
        return new File(FileUtils.getStorageRoot() + RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    @Test
    public void bottomNavigationSwitchesTheFourPages() {
        MainActivity activity = start("x");
        // Items and pages are paired by index. Home is last, so the pager must go back to page 0
        // from page 3.
        int[] items = {R.id.tools, R.id.find, R.id.about, R.id.home};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < items.length; i++) {
            activity.binding.navigation.setSelectedItemId(items[i]);
            assertEquals(pages[i], activity.binding.viewpager.getCurrentItem());
        }
    }

    @Test
    public void permissionDialogAsksForStorageAndCreatesTheAppFolderWhenGranted() {
        MainActivity activity = start("x");
        Dialog permission = ShadowDialog.getShownDialogs().get(0);
        assertTrue(permission.isShowing() && !(permission instanceof BottomSheetDialog));
        assertFalse(appFolder().exists());

        // With the permission granted first, the ask button makes the folder and closes the
        // dialog.
        shadowOf(activity.getApplication()).grantPermissions("");
        permission.findViewById(R.id.button2).performClick();
        assertFalse(permission.isShowing());
        assertTrue(appFolder().isDirectory());
    }

    @Test
    public void permissionDialogsOtherButtonClosesItWithoutAsking() {
        MainActivity activity = start("x");
        Dialog permission = ShadowDialog.getShownDialogs().get(0);
        permission.findViewById(R.id.button1).performClick();
        assertFalse(permission.isShowing());
        // This button closes the dialog without starting a permission request.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void refusedPermissionToastsOrOpensSettingsWhenTheSystemNoLongerAsks() {
        MainActivity activity = start("x");
        View ask = ShadowDialog.getShownDialogs().get(0).findViewById(R.id.button2);
        // The first refusal comes while the system still shows a rationale, which gives a toast.
        // The rationale is then turned off, so the second refusal takes the other branch.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale("", true);
        for (int refusal = 0; refusal < 2; refusal++) {
            ask.performClick();
            // Idling runs the posted work so that the request and its result are handled before
            // the asserts.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale("", false);
        }
        assertNotNull(ShadowToast.getLatestToast());
        // The request after the second refusal carries code 1025. The storage folder is still not
        // made.
        assertEquals(1025, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertFalse(appFolder().exists());
    }

    @Test
    public void grantedStorageCreatesTheAppFolderWithoutAsking() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        start("x");
        // With permission held before start, the folder is made during start-up without any dialog
        // asking.
        assertTrue(appFolder().isDirectory());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noticeAndUpdateSheetsShowTheConfigAndOpenItsLinks() {
        MainActivity activity = start(link);
        List<BottomSheetDialog> sheets = sheets();
        assertEquals(2, sheets.size());
        BottomSheetDialog notice = sheets.get(0);
        BottomSheetDialog update = sheets.get(1);
        assertEquals(link, ((TextView) notice.findViewById(R.id.title)).getText().toString());
        // Only the notice shows the image card, and the update sheet can be cancelled while the
        // config value is not empty.
        assertEquals(View.VISIBLE, notice.findViewById(R.id.image_card).getVisibility());
        assertEquals(View.GONE, update.findViewById(R.id.image_card).getVisibility());
        assertTrue(shadowOf(update).isCancelable());

        for (BottomSheetDialog sheet : sheets) {
            // All three buttons on both sheets open the config link.
            for (int button : new int[] {R.id.button1, R.id.button2, R.id.button3}) {
                sheet.findViewById(button).performClick();
                assertEquals(Uri.parse(link), shadowOf(activity).getNextStartedActivity().getData());
            }
        }
    }

    @Test
    public void sheetButtonsCloseTheirSheetWhenNothingOpensTheLink() {
        // checkActivities makes Robolectric fail any startActivity that no activity resolves, so
        // opening the link fails and the button only closes its sheet.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        start(link);
        for (BottomSheetDialog sheet : sheets()) {
            sheet.findViewById(R.id.button1).performClick();
            assertFalse(sheet.isShowing());
        }
    }

    @Test
    public void emptyNoticeShowsOnlyAForcedUpdateWithoutButtons() {
        // An empty config value shows no notice sheet, and the update sheet can neither be
        // cancelled nor shows its first button.
        start("");
        List<BottomSheetDialog> sheets = sheets();
        assertEquals(1, sheets.size());
        assertFalse(shadowOf(sheets.get(0)).isCancelable());
        assertFalse(sheets.get(0).findViewById(R.id.button1).isShown());
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity activity = start("x");
        // The first back press only shows a toast. Switching pages in between does not reset this,
        // so the second press finishes the activity.
        activity.onBackPressed();
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());

        activity.binding.navigation.setSelectedItemId(R.id.find);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
