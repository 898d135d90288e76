/*
 * Forwards every click to TaskActivity.openLinkClick with the payload as the activity; index is
 * stored but not read, so payload must be a TaskActivity.
 */
package app.handlers;

import android.view.View;

import com.belrera.startup.TaskActivity;

/**
 * index 2 -> TaskActivity.openLinkClick(v), the only index that is built.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final int index;
    public final Object payload;

    public ButtonClickListener(int i, Object obj) {
        this.index = i;
        this.payload = obj;
    }

    @Override
    public final void onClick(View view) {
        TaskActivity.openLinkClick((TaskActivity) this.payload, view);
    }
}
