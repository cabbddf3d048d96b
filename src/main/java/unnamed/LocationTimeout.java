/*
 * Ends a location attempt that waited too long. It first unregisters every listener still attached
 * to the LocationManager, so no late fix arrives after the fallback, and then hands the older fix
 * to the activity. The holder and the listener list must be the same objects the request used, so
 * that this path and a real fix both end at the one holder.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;

import ru.lorvilia.app.MainActivity;

/**
 * Runs 15 s after a fresh location request: stops the pending listeners and falls back to the stale
 * fix. injectLocation ignores a null fix and a holder that is already done.
 */
public final class LocationTimeout implements Runnable {
    public final BooleanHolder holder;
    public final Location staleLocation;
    public final MainActivity activity;
    public final ArrayList listeners;
    public final LocationManager locationManager;
    public final byte kind;

    public LocationTimeout(BooleanHolder holder, Location staleLocation, MainActivity activity, ArrayList listeners, LocationManager locationManager, byte kind) {
        this.holder = holder;
        this.staleLocation = staleLocation;
        this.activity = activity;
        this.listeners = listeners;
        this.locationManager = locationManager;
        this.kind = kind;
    }

    @Override
    public final void run() {
        for (Object listener : this.listeners) {
            // Each removal is guarded on its own, so a listener whose removal throws does not
            // leave the rest registered.
            try {
                this.locationManager.removeUpdates((LocationListener) listener);
            } catch (Exception e) {
            }
        }
        // Runs even if every removal failed. kind is not read by this method.
        MainActivity.injectLocation(this.holder, this.activity, this.staleLocation);
    }
}
