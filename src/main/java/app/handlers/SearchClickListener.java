/*
 * Sends a click to SearchActivity's hide-switch handler for index 0, or to TwoFragment's download
 * handler for any other index, casting the stored payload to match.
 */
package app.handlers;

import android.view.View;

import com.belrera.startup.SearchActivity;
import com.belrera.xkrjk.fragment.TwoFragment;

public final class SearchClickListener implements View.OnClickListener {
    public final int index;
    public final Object payload;

    public SearchClickListener(int i, Object obj) {
        this.index = i;
        this.payload = obj;
    }

    @Override
    public final void onClick(View view) {
        // A payload of the wrong type throws ClassCastException only when the view is clicked.
        switch (this.index) {
            case 0:
                SearchActivity.onHideSwitchClick((SearchActivity) this.payload, view);
                return;
            default:
                TwoFragment.onDownClick((TwoFragment) this.payload, view);
                return;
        }
    }
}
