package com.belrera.startup;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownActivityTest {
    @Test
    public void probe() throws Exception {
        DownActivity a = Robolectric.buildActivity(DownActivity.class).setup().get();
        assertTrue(a.binding.rv.getAdapter() != null);
    }
}
