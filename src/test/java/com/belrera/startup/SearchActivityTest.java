package com.belrera.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.belrera.TestSupport;
import com.belrera.xkrjk.fragment.WallFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The search screen: the type switch list, building the tabs for a word, hiding them, back. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** Opens the search screen with the word typed and the type chosen from the switch list. */
    public static SearchActivity search(String word) throws Exception {
        return choose(Robolectric.buildActivity(SearchActivity.class).setup().get(), word);
    }

    private static SearchActivity choose(SearchActivity activity, String word) throws Exception {
        activity.binding.searchEdit.setText(word);
        assertTrue(TestSupport.idleUntil(() -> activity.binding.switchRv.getChildCount() > 0));
        activity.binding.switchRv.getChildAt(0).performClick();
        TestSupport.idleFor(100);
        return activity;
    }

    @Test
    public void aWordAndAChosenTypeBuildTheTabsAndAnEmptyWordHidesThem() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.GONE, activity.binding.tabs.getVisibility());
        // The search label is a hidden string (""), so the keyboard's search action finds it empty
        activity.binding.searchEdit.setText("cats");
        activity.binding.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.GONE, activity.binding.tabs.getVisibility());

        // The switch list's show button asks for a system service by a hidden name (""), gets none and
        // fails, so the test picks from the list, which is laid out while invisible
        assertEquals(6, activity.binding.switchRv.getAdapter().getItemCount());
        activity = search("cats");
        assertEquals(View.INVISIBLE, activity.binding.switchLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.switchButton.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.tabs.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.viewpager.getVisibility());
        // Every type name is a hidden string (""), so the chosen type matches all four kinds of tabs
        assertEquals(13, activity.binding.tabs.getTabCount());
        assertEquals(13, activity.binding.viewpager.getAdapter().getItemCount());

        activity.binding.searchEdit.setText("");
        assertEquals(View.GONE, activity.binding.tabs.getVisibility());
        assertEquals(View.GONE, activity.binding.viewpager.getVisibility());
    }

    @Test
    public void theSystemMakesTheTabsAgainWhenItRecreatesTheScreen() throws Exception {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        choose(controller.get(), "cats");
        controller.recreate();
        TestSupport.idleFor(100);
        assertTrue(controller.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WallFragment));
    }

    @Test
    public void aTapOnTheDimmedSwitchPanelHidesItAndTheCancelLabelCloses() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.binding.switchLayout.setVisibility(View.VISIBLE);
        activity.binding.switchLayout.performClick();
        assertEquals(View.INVISIBLE, activity.binding.switchLayout.getVisibility());
        activity.binding.searchText.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesThroughTheWebTabsHistoryThenCloses() throws Exception {
        SearchActivity activity = search("http://localhost/page");
        ShadowWebView web = shadowOf(activity.sniffWebFragment.mAgentWeb.getWebCreator().getWebView());
        // The page loaded, then two links in it: three pages of history, one back press a page
        web.pushEntryToHistory("http://localhost/page");
        web.pushEntryToHistory("http://localhost/next");
        web.pushEntryToHistory("http://localhost/last");

        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        activity.onBackPressed();
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
