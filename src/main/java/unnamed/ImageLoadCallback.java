/*
 * Single-method hook, run on the main thread after a loaded image has been shown.
 */
package unnamed;

/**
 * Told when an image load has put its bitmap into the view.
 */
public interface ImageLoadCallback {
    void onLoaded();
}
