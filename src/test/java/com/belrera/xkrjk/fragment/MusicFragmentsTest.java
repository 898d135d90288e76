/*
 * Robolectric tests of the search screen's music tabs, run against a local HttpServer that
 * TestSupport.server() builds for each test and that is stopped afterwards. The server logs every
 * request path in requests, answers /missing with 404, and answers every other path with a JSON
 * body: one that names /play when the path is /info, and /song.mp3 otherwise. The static helpers
 * after, startedAndEnded, show and loadMore wait on a SmartRefreshLayout by running the main
 * looper's clock forward, and WallFragmentsTest imports them. showTrack feeds one track straight
 * into MusicRefreshCallback. play registers the song's length with ShadowMediaPlayer before
 * clicking the track, so the player can prepare without any audio.
 */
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
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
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
    /**
     * The server's handler thread appends to this list while the test thread reads it, hence a
     * copy-on-write list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            // A 404 with length -1 sends no body; close ends the exchange, and return skips the
            // JSON answer below.
            if (exchange.getRequestURI().getPath().equals("/missing")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // the play info of a track and the track's source, each under the hidden key ""
            String body = exchange.getRequestURI().getPath().equals("/info")
                    ? "{\"\":\"" + TestSupport.url(server, "/play") + "\"}"
                    : "{\"\":\"" + TestSupport.url(server, "/song.mp3") + "\"}";
            TestSupport.respond(exchange, "application/json", body.getBytes());
        });
    }

    @After
    public void tearDown() {
        // stop(0) gives open exchanges no grace period before the server shuts down.
        server.stop(0);
    }

    /** Waits for the condition while the main looper's clock runs on, so that animations end. */
    static boolean after(BooleanSupplier condition) throws Exception {
        return TestSupport.idleUntil(() -> {
            // Each poll moves the main looper's clock on by 100 ms, so delayed posts such as
            // animation frames and refresh timers run before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Waits until the refresh layout has gone through the state and come to rest. */
    static void startedAndEnded(SmartRefreshLayout srl, RefreshState state, Runnable action) throws Exception {
        List<RefreshState> states = new CopyOnWriteArrayList<>();
        // The listener is set before the action runs so the first state change is not missed;
        // states is a concurrent list like requests.
        srl.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
                states.add(newState);
            }
        });
        action.run();
        // Both parts are needed: a new layout already rests in None, so waiting for None alone
        // would pass before the refresh or load had even started.
        assertTrue(after(() -> states.contains(state) && srl.getState() == RefreshState.None));
    }

    /** Shows the tab, whose first showing refreshes its list, and waits until that refresh has ended. */
    static void show(SearchActivity activity, int tab, SmartRefreshLayout srl) throws Exception {
        // Passing false switches the page without a smooth scroll animation.
        startedAndEnded(srl, RefreshState.Refreshing, () -> activity.binding.viewpager.setCurrentItem(tab, false));
    }

    /** Pulls the list up for more and waits until the loading has ended. */
    static void loadMore(SmartRefreshLayout srl) throws Exception {
        startedAndEnded(srl, RefreshState.Loading, srl::autoLoadMore);
    }

    @Test
    public void bothListsRequestOnlyHiddenAddressesSoRefreshAndLoadMoreEndUnsuccessfully() throws Exception {
        SearchActivity activity = SearchActivityTest.search(TestSupport.url(server, "/music"));
        // MusicOneFragment's address is a hidden prefix, the page, then the word; MusicTwoFragment's is hidden
        for (int tab = 4; tab <= 5; tab++) {
            // Tab 4 holds MusicOneFragment and tab 5 holds MusicTwoFragment.
            SmartRefreshLayout srl = tab == 4 ? activity.musicOneFragment.binding.srl : activity.musicTwoFragment.binding.srl;
            show(activity, tab, srl);
            loadMore(srl);
        }
        // A null adapter shows that neither list ever got a result; the empty request log shows
        // that the local URL given as the word was never fetched as a whole address.
        assertNull(activity.musicOneFragment.binding.rv.getAdapter());
        assertNull(activity.musicTwoFragment.binding.rv.getAdapter());
        assertEquals(List.of(), requests);
    }

    /** The music tab with one track, as its refresh answer would list it (its address is hidden). */
    private MusicOneFragment showTrack(String infoPath) throws Exception {
        SearchActivity activity = SearchActivityTest.search("cats");
        MusicOneFragment fragment = activity.musicOneFragment;
        show(activity, 4, fragment.binding.srl);
        // The refresh answer goes to MusicRefreshCallback directly with status 200, so the track
        // list comes from this JSON and not the network; the track's one value is the info URL
        // under test.
        new MusicRefreshCallback(fragment, fragment.binding).onResult(200, "{\"\":[{\"\":\"" + TestSupport.url(server, infoPath) + "\"}]}");
        assertTrue(TestSupport.idleUntil(() -> fragment.binding.rv.getChildCount() == 1));
        return fragment;
    }

    @Test
    public void aTrackWhosePlayInfoFailsOnlyClosesTheLoadingDialog() throws Exception {
        MusicOneFragment fragment = showTrack("/missing");
        // The click shows the loading dialog and fetches the track's play info.
        fragment.binding.rv.getChildAt(0).performClick();
        assertTrue(PopupUtil.loadingDialog.isShowing());
        assertTrue(TestSupport.idleUntil(() -> !PopupUtil.loadingDialog.isShowing()));
        // The 404 from /missing hides the dialog, and the latest dialog is still the loading one,
        // so no play sheet opened after the failure.
        assertEquals(List.of("/missing"), requests);
        assertEquals(PopupUtil.loadingDialog, ShadowDialog.getLatestDialog());
    }

    /** Clicks the track, whose song lasts the given time, and waits until it plays. */
    private MusicOneFragment play(int millis) throws Exception {
        String song = TestSupport.url(server, "/song.mp3");
        // ShadowMediaPlayer needs media info for a source before the player's data source is set;
        // MediaInfo(millis, 0) gives the song that duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(millis, 0));
        MusicOneFragment fragment = showTrack("/info");
        fragment.binding.rv.getChildAt(0).performClick();
        assertTrue(PopupUtil.loadingDialog.isShowing());
        assertTrue(TestSupport.idleUntil(() -> fragment.mediaPlayer.isPlaying()));
        return fragment;
    }

    @Test
    public void aTrackFetchesItsPlayInfoAndPlaysWhileTheSliderFollowsUntilTheSheetCloses() throws Exception {
        MusicOneFragment fragment = play(60000);
        // /song.mp3 never appears because the shadow player does not fetch its source, so only the
        // info and play-info requests reach the server, in that order.
        assertEquals(List.of("/info", "/play"), requests);
        assertFalse(PopupUtil.loadingDialog.isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The Slider's maximum is the song's duration in milliseconds, 60000 here.
        assertEquals(60000, fragment.seekBar.getValueTo(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 s of looper time the Slider is at 2000 or more, so it follows the player's
        // position while playing; the lower bound leaves room for the update interval.
        assertTrue(fragment.seekBar.getValue() >= 2000);

        sheet.findViewById(R.id.button1).performClick();
        assertFalse(sheet.isShowing());
        // button1 closes the sheet and the player is then reset, which ShadowMediaPlayer reports
        // as IDLE.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(fragment.mediaPlayer).getState() == ShadowMediaPlayer.State.IDLE));
    }

    @Test
    public void aTabThatGoesWhilePlayingReleasesItsPlayer() throws Exception {
        MusicOneFragment fragment = play(60000);
        // commitNow removes the fragment synchronously, so its teardown has run before the checks.
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
        // END means the player was released, and the handler no longer holds the runnable that
        // moves the Slider.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(fragment.mediaPlayer).getState());
        assertFalse(fragment.handler.hasCallbacks(fragment.runnable));
    }

    @Test
    public void aTrackThatPlaysToItsEndClosesItsSheet() throws Exception {
        MusicOneFragment fragment = play(1000);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Two seconds of looper time run past the end of the 1000 ms song, so its completion
        // closes the sheet and resets the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(sheet.isShowing());
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(fragment.mediaPlayer).getState());
    }
}
