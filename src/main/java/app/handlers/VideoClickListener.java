/*
 * Routes a click to ShortVideoActivity's back handler for index 0, or to ThreeFragment's share
 * handler for any other index, casting the payload in the matching branch.
 */
package app.handlers;

import android.view.View;

import com.belrera.startup.ShortVideoActivity;
import com.belrera.xkrjk.fragment.ThreeFragment;

public final class VideoClickListener implements View.OnClickListener {
    public final int index;
    public final Object payload;

    public VideoClickListener(int i, Object obj) {
        this.index = i;
        this.payload = obj;
    }

    @Override
    public final void onClick(View view) {
        // Every index other than 0, including negatives, goes to the share handler.
        switch (this.index) {
            case 0:
                ShortVideoActivity.handleBackClick((ShortVideoActivity) this.payload, view);
                return;
            default:
                ThreeFragment.onShareClick((ThreeFragment) this.payload, view);
                return;
        }
    }
}
