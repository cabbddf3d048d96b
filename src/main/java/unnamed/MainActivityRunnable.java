/*
 * Runs one of several MainActivity actions, chosen by the id byte given at construction, so one
 * Runnable class can be posted for each job. Ids 0, 2, 9 and the default branch first check that
 * the activity is neither finishing nor destroyed, and id 0 also needs loadPending. The actions
 * cover the offline panel, splash teardown, load-timeout retries, player and audio calls, an
 * update check on a background thread, and recreating the activity. Ids 3 and 8 make the same
 * call.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import ru.lorvilia.app.MainActivity;
import ru.lorvilia.app.R;

public final class MainActivityRunnable implements Runnable {
    /**
     * Selects the branch in run(): values 0 to 9 each have a case, and any other value falls to
     * the default retry.
     */
    public final byte id;
    public final MainActivity activity;

    public MainActivityRunnable(MainActivity mainActivity, byte id) {
        this.id = id;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ArrayList ringAnimators;
        MainActivity mainActivity = this.activity;
        switch (this.id) {
            case 0:
                // The offline panel is shown only if a load is still pending and the activity is
                // alive. If the load finished before this ran, nothing changes.
                if (!mainActivity.loadPending || mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                    return;
                }
                // offlineMode is set before the panel's title, subtitle, last URL and retry button
                // are filled in.
                mainActivity.offlineMode = true;
                TextView textView = mainActivity.offlineTitle;
                if (textView == null) {
                    ActivityUtils.throwUninitialized("offlineTitle");
                    textView = null;
                }
                textView.setText(R.string.offline_title);
                TextView textView3 = mainActivity.offlineSub;
                if (textView3 == null) {
                    ActivityUtils.throwUninitialized("offlineSub");
                    textView3 = null;
                }
                textView3.setText(R.string.offline_sub);
                String str2 = mainActivity.lastUrl;
                View view2 = mainActivity.offlineCode;
                if (view2 == null) {
                    ActivityUtils.throwUninitialized("offlineCode");
                    view2 = null;
                }
                ((TextView) view2).setText(str2);
                View view3 = mainActivity.offlineCode;
                if (view3 == null) {
                    ActivityUtils.throwUninitialized("offlineCode");
                    view3 = null;
                }
                // The URL line is hidden when the last URL is blank.
                view3.setVisibility(StringUtils.isBlank(str2) ? View.GONE : View.VISIBLE);
                TextView textView4 = mainActivity.offlineRetry;
                if (textView4 == null) {
                    ActivityUtils.throwUninitialized("offlineRetry");
                    textView4 = null;
                }
                textView4.setText(R.string.retry);
                View view4 = mainActivity.offlineRetry;
                if (view4 == null) {
                    ActivityUtils.throwUninitialized("offlineRetry");
                    view4 = null;
                }
                // The retry button is re-enabled each time the panel is shown this way.
                view4.setEnabled(true);
                View view5 = mainActivity.offlinePanel;
                if (view5 == null) {
                    ActivityUtils.throwUninitialized("offline");
                    view5 = null;
                }
                view5.setVisibility(View.VISIBLE);
                // The panel takes the place of the progress bar, and the offline dots are hidden
                // with it.
                View view6 = mainActivity.progressBar;
                if (view6 == null) {
                    ActivityUtils.throwUninitialized("progress");
                    view6 = null;
                }
                view6.setVisibility(View.GONE);
                mainActivity.setOfflineDotsVisible(false);
                return;
            case 1:
                // Tears down the splash: it hides the view, cancels every ring animator and
                // empties the list, so none are left running, then restyles the system bars.
                View splash = mainActivity.splash;
                ringAnimators = mainActivity.ringAnimators;
                if (splash == null) {
                    ActivityUtils.throwUninitialized("splash");
                    splash = null;
                }
                splash.setVisibility(View.GONE);
                int size = ringAnimators.size();
                for (int i = 0; i < size; i++) {
                    ((Animator) ringAnimators.get(i)).cancel();
                }
                ringAnimators.clear();
                MainActivity.applySystemBarStyle(mainActivity);
                return;
            case 2:
                // The flag is cleared even when the activity is finishing or destroyed.
                mainActivity.timeoutScheduled = false;
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    View panel = mainActivity.offlinePanel;
                    if (panel == null) {
                        ActivityUtils.throwUninitialized("offline");
                        panel = null;
                    }
                    if (panel.getVisibility() == View.VISIBLE) {
                        // Each timeout that finds the offline panel still visible doubles the
                        // timeout, capped at 30000 ms: 3000 → 6000 → 12000 → 24000 → 30000.
                        mainActivity.loadTimeoutMs = Math.min(mainActivity.loadTimeoutMs * 2, 30000L);
                        mainActivity.retryLoad();
                    }
                }
                return;
            case 3: {
                ActivityUtils.openPlayer(mainActivity);
                return;
            }
            case 4: {
                mainActivity.hideSplash();
                return;
            }
            case 5:
                AudioPlayer.INSTANCE.togglePlayPause(mainActivity);
                return;
            case 6:
                // The update check uses the lorvilia_update preferences and runs on its own
                // BackgroundThread, off the caller's thread.
                SharedPreferences prefs = mainActivity.getSharedPreferences("lorvilia_update", Context.MODE_PRIVATE);
                prefs.getLong("last_check", 0L);
                new BackgroundThread(new UpdateChecker(prefs, true, mainActivity)).start();
                return;
            case 7:
                AudioPlayer.release(mainActivity);
                return;
            case 8:
                ActivityUtils.openPlayer(mainActivity);
                return;
            case 9:
                // The activity is recreated only while it is alive.
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    mainActivity.recreate();
                    return;
                }
                return;
            default:
                // The timeout is reset to 3000 ms, undoing any doubling from id 2, before the load
                // is retried.
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    mainActivity.loadTimeoutMs = 3000L;
                    mainActivity.retryLoad();
                }
                return;
        }
    }
}
