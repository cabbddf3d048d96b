/*
 * A single-method interface through which picked items are returned to the caller.
 */
package unnamed;

import android.net.Uri;

/**
 * Receives the picker's result: the picked Uris in selection order, or null when the picker was
 * closed without a pick.
 */
public interface PickCallback {
    void onPicked(Uri[] uris);
}
