/*
 * Handles the two buttons of the offline panel, which are told apart by kind.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import ru.lorvilia.app.MainActivity;

/**
 * Offline panel buttons: kind 0 retries now with the timeout reset to 3000 ms, kind 1 opens the
 * system's network settings.
 */
public final class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final byte kind;

    public MainClickListener(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        // Any kind other than 0 opens the settings screen.
        if (this.kind == 0) {
            // The timeout is set back to 3000 ms before the retry, whatever it was before.
            mainActivity.loadTimeoutMs = 3000L;
            mainActivity.retryLoad();
            return;
        }
        // If the settings screen cannot be opened, the failure is ignored and the panel stays as
        // it is.
        try {
            mainActivity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
        } catch (Exception e) {
        }
    }
}
