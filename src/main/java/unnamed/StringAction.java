package unnamed;

import java.lang.ref.WeakReference;

import ru.lorvilia.app.MainActivity;

/**
 * A string from the page acted on with the app's statics on the UI thread. Kind 13 (notifyState):
 * the page reports that the notifications under this tag (e.g. "im123", "events") are dealt with, so
 * the app's notifications with that tag are cleared.
 */
public final class StringAction implements Runnable {
    public final String value;
    public final byte kind;

    public StringAction(String value, byte kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        WeakReference ref = MainActivity.instance;
        MainActivity activity = ref != null ? (MainActivity) ref.get() : null;
        if (activity != null) {
            NotificationHelper2.cancelNotifications(activity, this.value);
        }
    }
}
