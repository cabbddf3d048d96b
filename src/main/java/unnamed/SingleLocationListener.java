/*
 * Hands every location it receives to a new LocationTimeout of kind 0, built from this listener's
 * own holder, activity, listener list and manager, and runs it at once on the calling thread. The
 * timeout path and this listener therefore share one stopping routine.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;

import ru.lorvilia.app.MainActivity;

/**
 * requestSingleUpdate listener (below API 30): the first fix stops every provider's request and is
 * handed to injectLocation.
 */
public final class SingleLocationListener implements LocationListener {
    /**
     * The same holder object is passed on to each LocationTimeout, so both paths see one flag.
     */
    public final BooleanHolder holder;
    public final MainActivity activity;
    public final ArrayList listeners;
    public final LocationManager locationManager;

    public SingleLocationListener(BooleanHolder holder, MainActivity activity, ArrayList listeners, LocationManager locationManager) {
        this.holder = holder;
        this.activity = activity;
        this.listeners = listeners;
        this.locationManager = locationManager;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // The same as the timeout's stop, with this fix instead of the stale one.
        new LocationTimeout(this.holder, location, this.activity, this.listeners, this.locationManager, (byte) 0).run();
    }
}
