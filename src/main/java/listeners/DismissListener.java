package listeners;

import android.content.DialogInterface;

import com.belrera.xkrjk.fragment.MusicOneFragment;

/** Closing MusicOneFragment's play sheet stops the track and the Slider's updates. */
public final class DismissListener implements DialogInterface.OnDismissListener {
    private final MusicOneFragment fragment;

    public DismissListener(MusicOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.handler.removeCallbacks(fragment.runnable);
        fragment.mediaPlayer.reset();
    }
}
