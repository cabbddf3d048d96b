package unnamed;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * Describes content committed through an input method.
 */
public interface InputContentSource {

  Uri getContentUri();

  ClipDescription getDescription();

  Uri getLinkUri();

  /**
   * Called before reading the content. commitContent treats any exception as a refused commit.
   */
  void releasePermission();

  Object getContentInfo();
}
