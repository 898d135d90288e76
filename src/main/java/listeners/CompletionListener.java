/*
 * Holds one bottom sheet, set at construction, and dismisses it from the player's completion
 * callback.
 */
package listeners;

import android.media.MediaPlayer;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/** The end of the track closes its play sheet. */
public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    /**
     * Final, so this listener always closes the same sheet.
     */
    private final BottomSheetDialog dialog;

    public CompletionListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        dialog.dismiss();
    }
}
