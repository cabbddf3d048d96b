/*
 * Single-method callback that receives the Uri where the edited image was saved.
 */
package unnamed;

import android.net.Uri;

/**
 * Told the Uri of the saved, edited image.
 */
public interface EditorListener {
    void onSaved(Uri uri);
}
