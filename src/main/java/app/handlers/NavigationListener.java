/*
 * Keeps the MainActivity and passes each selection straight through, so the outcome is decided
 * there.
 */
package app.handlers;

import android.view.MenuItem;

import com.belrera.startup.MainActivity;
import com.google.android.material.navigation.NavigationBarView;

/**
 * Bottom navigation listener: hands the selected item to MainActivity.
 */
public final class NavigationListener
        implements NavigationBarView.OnItemSelectedListener {
    public final MainActivity activity;

    public NavigationListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The returned boolean tells the navigation bar whether to show the item as selected.
        return activity.onNavigationItemSelectedInternal(item);
    }
}
