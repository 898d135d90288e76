/*
 * Runs MainActivity and switches its bottom navigation to each of the four tabs, checking what
 * each tab shows and which screen each tap opens. Each test adds entries to FirstActivity's static
 * lists before start(), because the tabs read them when they are built. clicked() then takes the
 * intent that a tap started from Robolectric's queue. The local server only provides a real http
 * URL for entries that should open as a link. clearConfig empties every static list the tests
 * fill, so entries cannot leak into the next test.
 */
package com.belrera.xkrjk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrera.TestSupport;
import com.belrera.startup.BrowserActivity;
import com.belrera.startup.DownActivity;
import com.belrera.startup.FirstActivity;
import com.belrera.startup.MainActivity;
import com.belrera.startup.SearchAppActivity;
import com.nbnb.xkrjl1.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import util.PopupUtil;

/** The main screen's four tabs, hosted by MainActivity as the app hosts them, on a config made for them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class HomeTabsTest {

    private HttpServer server;
    private String link;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.server();
        link = TestSupport.url(server, "/page");
    }

    @After
    public void clearConfig() {
        server.stop(0);
        FirstActivity.config.clear();
        FirstActivity.banner.clear();
        FirstActivity.homeTools.clear();
        FirstActivity.lanzou.clear();
        FirstActivity.inform.clear();
        FirstActivity.fourItem.clear();
    }

    // Every key the app reads is an erased constant, so each entry is stored under "".
    private static HashMap<String, Object> entry(Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("", value);
        return map;
    }

    /**
     * The one config value "Hello" is what the title, text and share assertions expect, so it must
     * be set before the activity is built.
     */
    private static MainActivity start() {
        FirstActivity.config.put("", "Hello");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Selecting the item starts the fragment switch; idling 100 ms lets it commit. Only the
     * activity's own fragment manager is searched, the first instance of the type is returned, and
     * a missing tab fails the test with the type's name.
     */
    private static <F extends Fragment> F tab(MainActivity activity, int item, Class<F> type) throws Exception {
        activity.binding.navigation.setSelectedItemId(item);
        TestSupport.idleFor(100);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /**
     * getNextStartedActivity removes the intent from the queue and returns null when nothing
     * started, so each call sees only the intent from its own tap.
     */
    private static Intent clicked(MainActivity activity, View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Sharing wraps an inner intent in a chooser, and that inner intent's extra holds the config
     * text.
     */
    private static void assertSharesHello(Intent intent) {
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        assertEquals("Hello", intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(""));
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so only rows
     * visible on the 800 dp tall screen can be used.
     */
    private static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeShowsConfigTextsBannerPagesAndNotice() throws Exception {
        FirstActivity.banner.add(entry(link));
        MainActivity activity = start();
        OneFragment home = tab(activity, R.id.home, OneFragment.class);
        assertEquals("Hello", home.binding.title.getText().toString());
        assertEquals("Hello", home.binding.text.getText().toString());
        assertEquals("Hello", home.binding.gdtz.getText().toString());

        // The banner shows the entry's value as its caption, and a tap on its image opens that
        // same value as the intent data.
        TextView caption = home.binding.banner.findViewById(R.id.title);
        assertEquals(link, caption.getText().toString());
        assertEquals(Uri.parse(link), clicked(activity, home.binding.banner.findViewById(R.id.image)).getData());
    }

    @Test
    public void homeToolsShareAndSearchOpenTheirScreens() throws Exception {
        FirstActivity.homeTools.add(entry(""));
        FirstActivity.homeTools.add(entry(link));
        MainActivity activity = start();
        OneFragment home = tab(activity, R.id.home, OneFragment.class);

        // An entry whose value is not a link opens BrowserActivity with the value as an extra,
        // while the http entry opens its URI directly.
        Intent browser = clicked(activity, item(home.binding.rv, 0));
        assertOpens(BrowserActivity.class, browser);
        assertEquals("", browser.getStringExtra(""));
        assertEquals(Uri.parse(link), clicked(activity, item(home.binding.rv, 1)).getData());
        assertSharesHello(clicked(activity, home.binding.iconCard));
        assertOpens(SearchAppActivity.class, clicked(activity, home.binding.searchCard));
    }

    @Test
    public void toolsShowOneAppListTabPerCloudFolder() throws Exception {
        // Both folder entries hold the same one-item list. A tab's title is that list's toString:
        // the map's key is the empty string, so it prints as "[{=app}]".
        List<HashMap<String, Object>> apps = new ArrayList<>();
        apps.add(entry("app"));
        FirstActivity.lanzou.add(entry(apps));
        FirstActivity.lanzou.add(entry(apps));
        MainActivity activity = start();
        TwoFragment tools = tab(activity, R.id.tools, TwoFragment.class);

        // The tabs are added by later main-looper work, so the test waits for them instead of
        // reading them at once.
        assertTrue(TestSupport.idleUntil(() -> tools.binding.tabs.getTabCount() == 2));
        assertEquals("[{=app}]", tools.binding.tabs.getTabAt(1).getText().toString());
        assertEquals(2, tools.binding.viewpager.getAdapter().getItemCount());
        assertOpens(DownActivity.class, clicked(activity, tools.binding.iconCard));
        assertOpens(SearchAppActivity.class, clicked(activity, tools.binding.searchCard));
    }

    @Test
    public void toolsTabsShowAgainWhenTheSystemRecreatesTheScreen() throws Exception {
        // config is filled by hand because start() would build its own activity instead of this
        // controller.
        FirstActivity.lanzou.add(entry(new ArrayList<>()));
        FirstActivity.config.put("", "Hello");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tab(controller.get(), R.id.tools, TwoFragment.class);
        controller.recreate();
        // After recreate the old fragment instance is gone, so the tab is fetched again from the
        // new activity. Finding R.id.srl shows that a list page view was inflated again.
        TwoFragment tools = tab(controller.get(), R.id.tools, TwoFragment.class);
        assertTrue(TestSupport.idleUntil(() -> tools.binding.viewpager.findViewById(R.id.srl) != null));
    }

    @Test
    public void findListsNoticesOpeningTheBrowserAndShares() throws Exception {
        FirstActivity.inform.add(entry(link));
        MainActivity activity = start();
        ThreeFragment find = tab(activity, R.id.find, ThreeFragment.class);

        assertEquals(1, find.binding.rv.getAdapter().getItemCount());
        // A notice row opens BrowserActivity with the notice's value passed as the extra.
        Intent browser = clicked(activity, item(find.binding.rv, 0));
        assertOpens(BrowserActivity.class, browser);
        assertEquals(link, browser.getStringExtra(""));
        assertSharesHello(clicked(activity, find.binding.iconCard));
    }

    @Test
    public void aboutShowsTextsAndOpensDownloadsShareAndTheFourItems() throws Exception {
        // The first three items open BrowserActivity with their own value, and the fourth, an http
        // link, opens its URI directly. The loop matches item i with the value at index i.
        for (String value : new String[] {"one", "two", "three", link}) {
            FirstActivity.fourItem.add(entry(value));
        }
        MainActivity activity = start();
        FourFragment about = tab(activity, R.id.about, FourFragment.class);

        assertEquals("Hello", about.binding.name.getText().toString());
        assertEquals("three", about.binding.threeName.getText().toString());
        assertOpens(DownActivity.class, clicked(activity, about.binding.one));
        assertSharesHello(clicked(activity, about.binding.two));
        assertSharesHello(clicked(activity, about.binding.iconCard));
        View[] browserItems = {about.binding.itemOne, about.binding.itemTwo, about.binding.itemThree};
        for (int i = 0; i < browserItems.length; i++) {
            Intent browser = clicked(activity, browserItems[i]);
            assertOpens(BrowserActivity.class, browser);
            assertEquals(FirstActivity.fourItem.get(i).get(""), browser.getStringExtra(""));
        }
        assertEquals(Uri.parse(link), clicked(activity, about.binding.itemFour).getData());
    }

    @Test
    public void aboutThirdActionShowsLoadingUntilItsTaskEnds() throws Exception {
        MainActivity activity = start();
        FourFragment about = tab(activity, R.id.about, FourFragment.class);

        // The loading dialog shows as soon as the action is tapped and is dismissed only when its
        // background task ends, so the test first sees it open and then waits for it to close.
        about.binding.three.performClick();
        assertTrue(PopupUtil.loadingDialog.isShowing());
        assertTrue(TestSupport.idleUntil(() -> !PopupUtil.loadingDialog.isShowing()));
    }

    @Test
    public void aboutWithFewerItemsShowsThoseThereAndStillShares() throws Exception {
        // With only one of the four items, the missing names stay empty instead of failing, and
        // sharing still works.
        FirstActivity.fourItem.add(entry("one"));
        MainActivity activity = start();
        FourFragment about = tab(activity, R.id.about, FourFragment.class);

        assertEquals("one", about.binding.oneName.getText().toString());
        assertEquals("", about.binding.twoName.getText().toString());
        assertSharesHello(clicked(activity, about.binding.iconCard));
    }
}
