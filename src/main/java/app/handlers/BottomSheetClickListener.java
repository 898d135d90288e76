/*
 * Forwards a click to a handler that receives the activity, its BottomSheetDialog and the view.
 * Index 0 copies content in LanzouFolderActivity; any other index launches a link and dismisses
 * the sheet in MainActivity.
 */
package app.handlers;

import android.view.View;

import com.belrera.startup.LanzouFolderActivity;
import com.belrera.startup.MainActivity;
import com.belrera.xkrjk.base.BaseActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetClickListener implements View.OnClickListener {
    public final int index;
    /**
     * Typed as BaseActivity but cast per branch: it must be a LanzouFolderActivity for index 0 and
     * a MainActivity otherwise.
     */
    public final BaseActivity activity;
    public final BottomSheetDialog dialog;

    /**
     * The index comes last in this constructor, unlike the other listeners here.
     */
    public BottomSheetClickListener(BaseActivity baseActivity, BottomSheetDialog bottomSheetDialog, int i) {
        this.index = i;
        this.activity = baseActivity;
        this.dialog = bottomSheetDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                LanzouFolderActivity.copyContent((LanzouFolderActivity) this.activity, this.dialog, view);
                return;
            default:
                MainActivity.launchLinkThenDismiss((MainActivity) this.activity, this.dialog, view);
                return;
        }
    }
}
