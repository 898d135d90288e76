/*
 * Tests AtlasActivity by calling its answer callbacks directly, then running the link-checking
 * task on a background thread against a local server that serves a five-byte JPEG. Each test adds
 * one atlas_api entry before building the activity, and tearDown stops the server and clears that
 * static list. listAndDownloadAll waits until the adapter holds one item, then expects the
 * floating button to open DownActivity.
 */
package com.belrera.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.belrera.TestSupport;
import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.handlers.AtlasFormLinkTask;
import app.handlers.TaskRunnable;

/**
 * As in ShortVideoActivityTest the API request can only fail (its URL and JSON come from one ""
 * value), so the answers are handed to the screen's own callbacks and their links checked as the
 * answers check them. Under erased keys a listed item holds only its length, which Aria refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class AtlasActivityTest {
    private HttpServer server;
    private AtlasActivity activity;

    @After
    public void tearDown() {
        server.stop(0);
        FirstActivity.atlas_api.clear();
    }

    private void start() throws Exception {
        server = TestSupport.server();
        // The server must be running before the check task fetches this path.
        TestSupport.answer(server, "/p.jpg", "image/jpeg", "12345");
        HashMap<String, Object> entry = new HashMap<>();
        entry.put("", "");
        FirstActivity.atlas_api.add(entry);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtlasActivity.class).putExtra("", "");
        activity = Robolectric.buildActivity(AtlasActivity.class, intent).setup().get();
    }

    private void listAndDownloadAll(Runnable check) throws Exception {
        assertEquals(View.VISIBLE, activity.binding.fab.getVisibility());
        // The check runs off the main thread; its result reaches the adapter only through the main
        // looper, which idleUntil runs for up to ten seconds.
        Executors.newCachedThreadPool().execute(check);
        assertTrue(TestSupport.idleUntil(() -> activity.shortVideoAdapter.getItemCount() == 1));
        activity.binding.fab.performClick();
        // The floating button hands every listed item to the download list and opens DownActivity.
        assertEquals(DownActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void getAnswerListsCheckedLinksAndDownloadsAll() throws Exception {
        start();
        AtlasGetCallback answer = new AtlasGetCallback(activity);
        // The callback is given code 200 and a String body, the shape a string response takes.
        answer.onDataLoaded(200, "a");
        listAndDownloadAll(new TaskRunnable(0, answer, TestSupport.url(server, "/p.jpg")));
        // After the download checks, back must still finish the screen.
        activity.binding.back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void formAnswerListsCheckedLinksAndDownloadsAll() throws Exception {
        start();
        AtlasFormCallback answer = new AtlasFormCallback(activity);
        answer.onDataLoaded(200, "a");
        listAndDownloadAll(new AtlasFormLinkTask(answer, TestSupport.url(server, "/p.jpg")));
    }
}
