package com.belrera.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.belrera.TestSupport;
import com.nbnb.xkrjl1.R;
import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.handlers.FetchTask;

/**
 * The API entry's URL, method and header JSON all come from its one "" value and the intent's link,
 * so the API request can only go to "" (a URL) or crash on the link as header JSON: it fails, and
 * the answer's links (split on "") never form a URL. The link check runs here as the answer runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoActivityTest {
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        FirstActivity.shortvideo_api.clear();
    }

    private ShortVideoActivity start() throws Exception {
        server = TestSupport.server();
        HashMap<String, Object> entry = new HashMap<>();
        entry.put("", "");
        FirstActivity.shortvideo_api.add(entry);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortVideoActivity.class).putExtra("", "");
        return Robolectric.buildActivity(ShortVideoActivity.class, intent).setup().get();
    }

    private static void check(ShortVideoActivity activity, String link) {
        Executors.newCachedThreadPool().execute(new FetchTask(1, activity, link));
        Executors.newCachedThreadPool().execute(new FetchTask(0, activity, link));
    }

    @Test
    public void checksEachLinkListsItAndGoesBack() throws Exception {
        ShortVideoActivity activity = start();
        TestSupport.answer(server, "/v.mp4", "video/mp4", "12345");
        check(activity, TestSupport.url(server, "/v.mp4"));
        assertTrue(TestSupport.idleUntil(() -> activity.shortVideoAdapter.getItemCount() == 2));
        TestSupport.idleFor(100);
        TextView size = activity.binding.rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.size);
        assertEquals("5B", size.getText().toString());
        activity.binding.back.performClick();
        assertTrue(activity.isFinishing());
    }
}
