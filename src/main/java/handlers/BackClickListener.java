package handlers;

import android.view.View;

import com.belrera.startup.AtlasActivity;

/**
 * kind 0 -> AtlasActivity.handleBackClick(v), the only kind that is built.
 */
public final class BackClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public BackClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        AtlasActivity.handleBackClick((AtlasActivity) target, v);
    }
}
