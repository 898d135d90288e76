/*
 * Drives TaskActivity's gate screen: setUp fills FirstActivity's static config with one code and
 * its task list with two entries, then builds the activity, which reads them while it is created.
 * The tests check the list rows, the link button's intent, and that only the configured code,
 * confirmed with button1, writes the unlock file and finishes the screen. tearDown empties both
 * statics so the next test starts from its own entries.
 */
package com.belrera.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nbnb.xkrjl1.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The task gate: the task list and the code that writes the unlock file. */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {
    private TaskActivity activity;
    private File unlock;

    @Before
    public void setUp() {
        // Every hidden key is "": the config's one entry is the code, and the unlock file's name.
        FirstActivity.config.put("", "2468");
        FirstActivity.task.add(new HashMap<>(Map.of("", "Share the app")));
        FirstActivity.task.add(new HashMap<>(Map.of("", "Rate the app")));
        activity = Robolectric.buildActivity(TaskActivity.class).setup().get();
        // The path is the files directory with the code appended and no separator, e.g.
        // ".../files2468", so the file sits beside that directory rather than inside it; the test
        // looks exactly where the activity is expected to write.
        unlock = new File(activity.getFilesDir() + "2468");
    }

    @After
    public void tearDown() {
        FirstActivity.config.clear();
        FirstActivity.task.clear();
    }

    /**
     * Types the code and presses the confirm button, the same two steps a user takes.
     */
    private void enter(String code) {
        activity.binding.searchEdit.setText(code);
        activity.binding.button1.performClick();
    }

    @Test
    public void theConfigsCodeWritesTheUnlockFileAndCloses() {
        RecyclerView rv = activity.binding.rv;
        // Each of the two task entries gives one row, in the order they were added.
        assertEquals(2, rv.getChildCount());
        assertEquals("Rate the app", ((TextView) rv.getChildAt(1).findViewById(R.id.name)).getText().toString());

        enter("2468");
        assertTrue(unlock.isFile());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLinkButtonOpensTheConfigsLinkAndBackCloses() {
        activity.binding.button.performClick();
        // The link button's intent carries the config's value as its data.
        assertEquals("2468", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.binding.back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyOrWrongCodeOnlyToasts() {
        // Each failed attempt shows one toast, so two attempts give a count of 2, and neither
        // creates the file or closes the screen.
        enter("");
        enter("1357");
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(unlock.exists());
        assertFalse(activity.isFinishing());
    }
}
