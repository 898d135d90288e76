/*
 * Runs setup when a dialog is shown, choosing the branch by an index and three untyped objects
 * given at construction. Index 0 hands control to MainActivity. Index 1 expands a music bottom
 * sheet and attaches a callback. Any other index wires the AlertDialog's positive and negative
 * buttons. The work waits for onShow because the sheet container and buttons are looked up on the
 * shown dialog.
 */
package app.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.belrera.startup.MainActivity;
import com.belrera.startup.databinding.DialogInformBinding;
import com.belrera.startup.databinding.DialogMusicPlayBinding;
import com.belrera.xkrjk.fragment.MusicOneFragment;
import com.belrera.xkrjk.fragment.MusicSheetCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nbnb.xkrjl1.R;

import java.util.Objects;

import util.ButtonClickListener;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int index;
    public final Object activity;
    public final Object dialog;
    public final Object binding;

    /**
     * In the default branch the three slots hold an AlertDialog, a Context and a String instead of
     * an activity, dialog and binding.
     */
    public DialogShowListener(Object obj, Object obj2, Object obj3, int i) {
        this.index = i;
        this.activity = obj;
        this.dialog = obj2;
        this.binding = obj3;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.index) {
            case 0:
                MainActivity.onSheetShown((MainActivity) this.activity, (BottomSheetDialog) this.dialog, (DialogInformBinding) this.binding, dialogInterface);
                return;
            case 1:
                MusicOneFragment musicPlayFragment = (MusicOneFragment) this.activity;
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) this.dialog;
                DialogMusicPlayBinding dialogMusicPlayBinding = (DialogMusicPlayBinding) this.binding;
                // Fails with NullPointerException if the fragment is null, before the sheet is
                // touched.
                musicPlayFragment.getClass();
                FrameLayout frameLayout = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                // Makes a missing design_bottom_sheet container fail here rather than inside
                // BottomSheetBehavior.from.
                Objects.requireNonNull(frameLayout);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(frameLayout);
                // Opens the sheet fully expanded instead of at its peek height.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.addBottomSheetCallback(new MusicSheetCallback(musicPlayFragment, dialogMusicPlayBinding));
                return;
            default:
                AlertDialog alertDialog = (AlertDialog) this.activity;
                Context context = (Context) this.dialog;
                String str = (String) this.binding;
                // Setting a listener on the button itself replaces the dialog's default handling
                // of the press, so the ButtonClickListener decides what happens using the context
                // and string.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ButtonClickListener(alertDialog, context, str));
                // Index 3 of DialogButtonClickListener dismisses this same dialog.
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new DialogButtonClickListener(3, alertDialog));
                return;
        }
    }
}
