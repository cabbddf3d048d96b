/*
 * Single-method callback taking one Uri.
 */
package unnamed;

import android.net.Uri;

/**
 * Receives the local Uri of a remote photo copied to the cache, before the editor opens.
 */
public interface SaveCallback {
    void onReady(Uri uri);
}
