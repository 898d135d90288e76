package app.handlers;

import com.belrera.startup.MainActivity;

/**
 * Only keeps the MainActivity reference; this class declares no methods of its own.
 */
public final class NavigationListener
        implements com.google.android.material.navigation.ufeafufeb5u62aufedd_2.ufeafufeb5u62aufedd_3 {
    public final MainActivity activity;

    public NavigationListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
