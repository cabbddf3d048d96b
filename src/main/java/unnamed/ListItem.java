/*
 * Describes one tile of the media picker and derives from its fields the selection identity, the
 * thumbnail cache key and whether a label is drawn. The prefix decides which fields identify the
 * item: with no prefix the MediaStore uri does, and with a prefix the prefix and the site id do.
 * All string fields must be non-null, because the methods read their lengths directly.
 */
package unnamed;

import android.net.Uri;

/**
 * One item of the in-app media picker (also called MediaItem and MediaFile): a MediaStore image or
 * video of the gallery (prefix "") or a remote item of the site (prefix "photo", "video" or
 * "music", with its numeric id on the site).
 */
public final class ListItem {
    public final Uri uri;
    public final boolean isVideo;
    public final long durationMs;
    public final String prefix;
    public final int id;
    public final String title;
    public final String description;
    public final String thumbnailUrl;
    public final boolean showLabel;

    /**
     * The gallery passes ("", 0, "", "", ""). A remote item has a non-empty prefix, the site id,
     * a title, a description of the form "subtitle|detail" and a thumbnail URL.
     */
    public ListItem(Uri uri, boolean isVideo, long durationMs, String prefix, int id, String title,
            String description, String thumbnailUrl) {
        this.uri = uri;
        this.isVideo = isVideo;
        this.durationMs = durationMs;
        this.prefix = prefix;
        this.id = id;
        this.title = title;
        this.description = description;
        this.thumbnailUrl = thumbnailUrl;
        // A tile shows its label for a video (the duration) or for an item with a title.
        this.showLabel = isVideo || showsTitle();
    }

    /** Identity used for the selection. */
    public final String id() {
        // Example: prefix "video" with id 42 gives "video:42". A gallery item uses its uri string,
        // so uri must be non-null whenever prefix is empty.
        return isRemote() ? prefix + ":" + id : uri.toString();
    }

    /** Key of the thumbnail in the bitmap cache. */
    public final String key() {
        return "thumb:" + id();
    }

    /** Music and titled site items show the title instead of a duration. */
    public final boolean showsTitle() {
        // A video never shows its title, because its label is the duration; any other item shows
        // its title only when the title is not empty.
        return !isVideo && title.length() > 0;
    }

    public final boolean isRemote() {
        // Any non-empty prefix counts as remote; the code checks no particular value.
        return prefix.length() > 0;
    }

    /** A remote site item is downloaded into cache/attach before it is handed to the page. */
    public final boolean needsDownload() {
        return isRemote();
    }
}
