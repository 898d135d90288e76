/*
 * Handles button clicks by index: dismissing a bottom sheet, going back in TaskActivity, or
 * opening an item in FourFragment. Any other index dismisses an AlertDialog directly.
 * DialogShowListener uses index 3 for a dialog's negative button.
 */
package app.handlers;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.belrera.startup.MainActivity;
import com.belrera.startup.TaskActivity;
import com.belrera.xkrjk.fragment.FourFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final int index;
    public final Object payload;

    public DialogButtonClickListener(int i, Object obj) {
        this.index = i;
        this.payload = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                MainActivity.dismissSheet((BottomSheetDialog) this.payload, view);
                return;
            case 1:
                TaskActivity.backClick((TaskActivity) this.payload, view);
                return;
            case 2:
                FourFragment.openItemOne((FourFragment) this.payload, view);
                return;
            // Index 3 lands here, so its payload must be an AlertDialog.
            default:
                ((AlertDialog) this.payload).dismiss();
                return;
        }
    }
}
