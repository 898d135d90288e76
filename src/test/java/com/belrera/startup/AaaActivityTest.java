/*
 * Builds AaaActivity through its whole lifecycle with Robolectric, checks that the second card is
 * visible and the back button is on screen, then clicks back and expects the activity to be
 * finishing.
 */
package com.belrera.startup;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** AaaActivity: its page shows, and its back button leaves it. */
@RunWith(RobolectricTestRunner.class)
public class AaaActivityTest {

    @Test
    public void pageShowsAndBackButtonLeaves() {
        AaaActivity activity = Robolectric.buildActivity(AaaActivity.class).setup().get();
        assertTrue(activity.binding.cardTwo.getVisibility() == View.VISIBLE && activity.binding.back.isShown());

        activity.binding.back.performClick();
        assertTrue(activity.isFinishing());
    }
}
