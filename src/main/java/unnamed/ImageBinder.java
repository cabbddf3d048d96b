/*
 * Pairs an ImageView with the LoadRequest it currently expects; pendingRequest starts out null.
 */
package unnamed;

import android.widget.ImageView;

/**
 * An image view with the load request it is waiting for; a bitmap from an older request is dropped.
 */
public final class ImageBinder {
    public final ImageView imageView;
    public LoadRequest pendingRequest;

    public ImageBinder(ImageView imageView) {
        this.imageView = imageView;
    }
}
