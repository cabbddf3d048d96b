/*
 * Consumer that takes one location result and forwards it to MainActivity.injectLocation together
 * with the shared BooleanHolder. The holder is the state that lets injectLocation tell whether an
 * answer has already been used.
 */
package unnamed;

import android.location.Location;

import java.util.function.Consumer;

import ru.lorvilia.app.MainActivity;

/**
 * One-shot getCurrentLocation answer (API 30+): hands the fix to injectLocation, which lets only
 * the first answer through.
 */
public final class CurrentLocationConsumer implements Consumer<Location> {
    public final BooleanHolder holder;
    public final MainActivity activity;

    public CurrentLocationConsumer(BooleanHolder holder, MainActivity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    /**
     * The location is passed on as received; getCurrentLocation may deliver null when no fix could
     * be found.
     */
    @Override
    public final void accept(Location location) {
        MainActivity.injectLocation(this.holder, this.activity, location);
    }
}
