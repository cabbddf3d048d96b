/*
 * Writes the switch's new checked state to preferences on every flip, through the panel's
 * activity; apply() updates memory at once and writes to disk in the background.
 */
package unnamed;

import android.widget.CompoundButton;

/**
 * The settings sheet's "smooth transitions" switch: stores prefs "lorvilia"/"au_fade".
 */
public final class AutoplayListener implements CompoundButton.OnCheckedChangeListener {
    public final NowPlayingPanel panel;

    public AutoplayListener(NowPlayingPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        this.panel.activity.getSharedPreferences("lorvilia", 0).edit().putBoolean("au_fade", checked).apply();
    }
}
