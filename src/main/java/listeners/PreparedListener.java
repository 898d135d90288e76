package listeners;

import android.media.MediaPlayer;

import app.handlers.ItemClickRouter;

import com.belrera.xkrjk.fragment.MusicOneFragment;
import com.google.android.material.slider.Slider;

/**
 * Starts the prepared track of MusicOneFragment's play sheet: the Slider spans the track, labels
 * its value as a time, follows the playback and seeks where the user lets it go.
 */
public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    private final MusicOneFragment fragment;

    public PreparedListener(MusicOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Slider seekBar = fragment.seekBar;
        seekBar.setValueFrom(0);
        seekBar.setValueTo(Math.max(mediaPlayer.getDuration(), 1));
        seekBar.setValue(0);
        seekBar.setLabelFormatter(new ItemClickRouter(fragment));
        seekBar.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(Slider slider) {
                fragment.updateSeekBar = false;
            }

            @Override
            public void onStopTrackingTouch(Slider slider) {
                fragment.mediaPlayer.seekTo((int) slider.getValue());
                fragment.updateSeekBar = true;
            }
        });
        mediaPlayer.start();
        fragment.handler.removeCallbacks(fragment.runnable);
        fragment.handler.post(fragment.runnable);
    }
}
