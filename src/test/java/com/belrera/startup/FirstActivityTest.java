/*
 * Covers FirstActivity's start-up under Robolectric: the loading dialog, the line-choice dialog
 * after each failed config request, the countdown timer, and the skip and splash-image listeners.
 * FirstActivity.config is static, so clearConfig replaces it after each test to stop entries
 * carrying over. Tests wait for a newly shown line-choice AlertDialog, click its buttons, and
 * check whether the activity finishes.
 */
package com.belrera.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.belrera.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.handlers.ActionClickListener;
import app.handlers.NavClickListener;

/** Start-up: loading dialog, config request, line choice on failure, countdown and skip to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    @After
    public void clearConfig() {
        FirstActivity.config = new HashMap<>();
    }

    private static AlertDialog waitForLineChoice(AlertDialog previous) throws InterruptedException {
        // A line-choice dialog is recognised as a showing AlertDialog with a list view that is not
        // the dialog passed in. This tells it apart from the loading dialog and from the previous
        // choice.
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void failedConfigOffersEachLineAgainThenLeavesAfterTheSixthFailure() throws Exception {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // The loading dialog is the first dialog shown.
        assertEquals(activity.loadDialog, ShadowDialog.getShownDialogs().get(0));

        AlertDialog choice = null;
        // Every choice dialog lists 6 lines, and after failure n the checked line is n. Pressing
        // positive retries with that line, and after the fifth retry the sixth failure finishes
        // the activity.
        for (int failures = 1; failures < 6; failures++) {
            choice = waitForLineChoice(choice);
            assertFalse(activity.loadDialog.isShowing());
            assertEquals(6, choice.getListView().getCount());
            assertEquals(failures, choice.getListView().getCheckedItemPosition());
            choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertTrue(TestSupport.idleUntil(activity::isFinishing));
    }

    @Test
    public void negativeButtonLeaves() throws Exception {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        waitForLineChoice(null).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(TestSupport.idleUntil(activity::isFinishing));
    }

    @Test
    public void configThatCannotBeReadOffersTheLinesAgain() throws Exception {
        HttpServer server = TestSupport.server();
        try {
            FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
            AlertDialog first = waitForLineChoice(null);
            // Dismissed so that the next wait can only match a new dialog.
            first.dismiss();
            AtomicInteger asked = new AtomicInteger();
            // Counts requests and answers with JSON the activity cannot read as config.
            server.createContext("/config", exchange -> {
                asked.incrementAndGet();
                TestSupport.respond(exchange, "application/json",
                        "{\"\":{\"\":{\"\":\"not encrypted\"}}}".getBytes(StandardCharsets.UTF_8));
            });
            // Sends the config request straight to the local server instead of a configured line.
            activity.makeHttpRequest(TestSupport.url(server, "/config"));

            AlertDialog second = waitForLineChoice(first);
            assertEquals(1, asked.get());
            // This second failure moves the checked line from 1 to 2, and the activity stays open.
            assertEquals(2, second.getListView().getCheckedItemPosition());
            assertFalse(activity.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void countdownTicksOnTheButtonThenOpensMainScreen() throws Exception {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Each run of the task steps the button text down from 4 to 0. At 0 it starts MainActivity
        // and cancels the timer.
        for (int left = 4; left >= 0; left--) {
            activity.timerTask.run();
            assertEquals(String.valueOf(left), activity.binding.materialbutton1.getText().toString());
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // java.util.Timer throws IllegalStateException on schedule once it has been cancelled,
        // which proves the countdown stopped.
        assertThrows(IllegalStateException.class, () -> activity.timer.schedule(activity.timerTask, 1000));
    }

    // The config's success path sets these two listeners; its data is encrypted under an erased key,
    // so they are set here as ConfigRequestCallback sets them.
    @Test
    public void skipButtonOpensMainScreenAndSplashImageOpensConfigLink() throws Exception {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        ConfigRequestCallback callback = new ConfigRequestCallback(activity);
        HttpServer server = TestSupport.server();
        // The server is started only to build a URL and is stopped at once. The link is only
        // parsed into intent data and is never requested.
        String link = TestSupport.url(server, "/ad");
        server.stop(0);
        FirstActivity.config.put("", link);
        activity.binding.image.setOnClickListener(new ActionClickListener(1, callback));
        activity.binding.materialbutton1.setOnClickListener(new NavClickListener(1, callback));

        activity.binding.image.performClick();
        // The splash image's listener opens the link stored in config.
        assertEquals(Uri.parse(link), shadowOf(activity).getNextStartedActivity().getData());

        // The skip button opens the main screen and cancels the countdown timer.
        activity.binding.materialbutton1.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertThrows(IllegalStateException.class, () -> activity.timer.schedule(activity.timerTask, 1000));
    }
}
