/*
 * Sets the media stream volume straight from the slider position, but only for changes the user
 * makes, so calls to setProgress do not feed back into the volume; touch start and stop are
 * ignored.
 */
package unnamed;

import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * The settings sheet's volume slider: sets the music stream (3) volume as the user drags.
 */
public final class VolumeListener implements SeekBar.OnSeekBarChangeListener {
    public final AudioManager audioManager;
    public final byte kind;

    public VolumeListener(AudioManager audioManager, byte kind) {
        this.audioManager = audioManager;
        this.kind = kind;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress is used unchanged as the stream volume index, and flags 0 asks for no
            // system volume panel or sound.
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
