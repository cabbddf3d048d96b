/*
 * Turns a signal that a network is available into a retry of the page load.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

import ru.lorvilia.app.MainActivity;

/**
 * When a network becomes available, retries on the UI thread; retryLoad acts only while the
 * offline panel is shown.
 */
public final class MainNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final MainActivity activity;

    public MainNetworkCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAvailable(Network network) {
        // onAvailable arrives on a connectivity thread rather than the main one, so the retry is
        // posted to the UI thread; kind 10 selects the branch used for it.
        this.activity.runOnUiThread(new MainActivityRunnable(this.activity, (byte) 10));
    }
}
