package com.belrera.startup;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app search. A word goes no further than hiding the keyboard, whose service name is a hidden
 * constant (getSystemService("") is null), so only the empty word's branch can be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAppActivityTest {

    @Test
    public void anEmptyWordDoesNothingAndBackCloses() {
        SearchAppActivity activity = Robolectric.buildActivity(SearchAppActivity.class).setup().get();
        activity.binding.searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(ShadowDialog.getLatestDialog());
        activity.binding.back.performClick();
        assertTrue(activity.isFinishing());
    }
}
