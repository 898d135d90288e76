/*
 * Handles a click using two stored objects whose types depend on kind. Kind 0 forwards an activity
 * and a dialog to the copy handler; any other kind runs a wrapped listener and then dismisses the
 * snackbar.
 */
package app.handlers;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.belrera.startup.AppDetailsActivity;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

/**
 * 通用两参 View.OnClickListener。
 * kind 0: AppDetailsActivity.onCopyClick(activity, dialog, view) — first=activity, second=dialog
 * 其他: Snackbar action 按钮回调 — first=snackbar, second=listener
 */
public final class DialogSnackbarClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public DialogSnackbarClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                AppDetailsActivity.onCopyClick(((AppDetailsActivity) first),
                        ((AlertDialog) second), v);
                break;
            default:
                // Both casts run before the listener, so a wrong type fails without calling it.
                BaseTransientBottomBar snackbar = (Snackbar) first;
                View.OnClickListener listener = (View.OnClickListener) second;
                // The wrapped listener runs first. If it throws, dismiss is never reached and the
                // snackbar stays on screen.
                listener.onClick(v);
                // 以 action 事件关闭 Snackbar
                snackbar.dismiss();
                break;
        }
    }
}
