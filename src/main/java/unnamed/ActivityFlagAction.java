/*
 * Carries a dark-page flag to MainActivity on the UI thread. run() stores it in darkMode, then
 * restyles the system bars and the root background.
 */
package unnamed;

import ru.lorvilia.app.MainActivity;

/**
 * A boolean handed to the activity on the UI thread. Kind 1: the page's dark-bars flag (setBarsDark).
 */
public final class ActivityFlagAction implements Runnable {
    public final MainActivity activity;
    public final boolean flag;
    public final byte kind;

    public ActivityFlagAction(MainActivity activity, boolean flag, byte kind) {
        this.activity = activity;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                // Dark pages get light bar icons and a black root background.
                this.activity.darkMode = this.flag;
                // Every kind takes this single path, and darkMode is always written before the two
                // restyling calls run.
                MainActivity.applySystemBarStyle(this.activity);
                this.activity.updateBackground();
                return;
        }
    }
}
