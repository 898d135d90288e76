package com.belrera.xkrjk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.belrera.TestSupport;
import com.belrera.startup.SearchActivity;
import com.belrera.startup.SearchActivityTest;
import com.nbnb.xkrjl1.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import util.PopupUtil;

/** The music tabs of the search screen: their lists, a track's play sheet with its Slider. */
@RunWith(RobolectricTestRunner.class)
public class MusicFragmentsTest {
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            // the play info of a track and the track's source, each under the hidden key ""
            String body = exchange.getRequestURI().getPath().equals("/info")
                    ? "{\"\":\"" + TestSupport.url(server, "/play") + "\"}"
                    : "{\"\":\"" + TestSupport.url(server, "/song.mp3") + "\"}";
            TestSupport.respond(exchange, "application/json", body.getBytes());
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Waits for the condition while the main looper's clock runs on, so that animations end. */
    static boolean after(BooleanSupplier condition) throws Exception {
        return TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** A refresh (or load more) starts and ends; the callers check that nothing was shown. */
    static void startsAndEnds(SmartRefreshLayout srl, RefreshState state) throws Exception {
        assertTrue(after(() -> srl.getState() == state));
        assertTrue(after(() -> srl.getState() == RefreshState.None));
    }

    @Test
    public void bothListsRequestOnlyHiddenAddressesSoRefreshAndLoadMoreEndUnsuccessfully() throws Exception {
        SearchActivity activity = SearchActivityTest.search(TestSupport.url(server, "/music"));
        // MusicOneFragment's address is a hidden prefix, the page, then the word; MusicTwoFragment's is hidden
        for (int tab = 4; tab <= 5; tab++) {
            activity.binding.viewpager.setCurrentItem(tab, false);
            SmartRefreshLayout srl = tab == 4 ? activity.musicOneFragment.binding.srl : activity.musicTwoFragment.binding.srl;
            startsAndEnds(srl, RefreshState.Refreshing);
            srl.autoLoadMore();
            startsAndEnds(srl, RefreshState.Loading);
        }
        assertNull(activity.musicOneFragment.binding.rv.getAdapter());
        assertNull(activity.musicTwoFragment.binding.rv.getAdapter());
        assertEquals(List.of(), requests);
    }

    @Test
    public void aTrackFetchesItsPlayInfoAndPlaysWhileTheSliderFollowsUntilTheSheetCloses() throws Exception {
        String song = TestSupport.url(server, "/song.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        SearchActivity activity = SearchActivityTest.search("cats");
        activity.binding.viewpager.setCurrentItem(4, false);
        MusicOneFragment fragment = activity.musicOneFragment;
        startsAndEnds(fragment.binding.srl, RefreshState.Refreshing);
        // the list as its refresh answer would give it (its address is hidden): one track
        new MusicRefreshCallback(fragment, fragment.binding).onResult(200, "{\"\":[{\"\":\"" + TestSupport.url(server, "/info") + "\"}]}");
        assertTrue(TestSupport.idleUntil(() -> fragment.binding.rv.getChildCount() == 1));

        fragment.binding.rv.getChildAt(0).performClick();
        assertTrue(PopupUtil.loadingDialog.isShowing());
        assertTrue(TestSupport.idleUntil(() -> fragment.mediaPlayer.isPlaying()));
        assertEquals(List.of("/info", "/play"), requests);
        assertFalse(PopupUtil.loadingDialog.isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(60000, fragment.seekBar.getValueTo(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(fragment.seekBar.getValue() >= 2000);

        sheet.findViewById(R.id.button1).performClick();
        assertFalse(sheet.isShowing());
        assertTrue(TestSupport.idleUntil(() -> shadowOf(fragment.mediaPlayer).getState() == ShadowMediaPlayer.State.IDLE));
    }
}
