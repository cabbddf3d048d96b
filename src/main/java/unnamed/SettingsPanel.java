/*
 * Holds a Context and a label array, both set once by the constructor and never read or checked in
 * this class.
 */
package unnamed;

import android.content.Context;

/**
 * The notification-settings sheet's fixed parts: its context and the titles of its three option
 * rows.
 */
public final class SettingsPanel {
    public final Context context;
    public final String[] labels;

    public SettingsPanel(Context context, String[] labels) {
        this.context = context;
        this.labels = labels;
    }
}
