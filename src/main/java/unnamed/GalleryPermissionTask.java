/*
 * Runs off the main thread to count media rows, then hands the number to the UI thread. The
 * selection gets one placeholder per allowed type, so the query matches only those types. total
 * and viewerRef travel on to a DispatchRunnable posted with runOnUiThread.
 */
package unnamed;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

import ru.lorvilia.app.MainActivity;

/**
 * Counts the gallery's images and/or videos in MediaStore on the background executor, then posts
 * DispatchRunnable kind 2, which stores the total (read by the viewer's title) and refreshes an
 * open viewer.
 */
public final class GalleryPermissionTask implements Runnable {
    public final MainActivity activity;
    public final boolean allowImages;
    public final IndexHolder pageCounter;
    public final boolean allowVideo;
    public final IndexHolder total;
    public final ListHolder viewerRef;

    public GalleryPermissionTask(MainActivity activity, boolean allowImages, IndexHolder pageCounter,
            boolean allowVideo, IndexHolder total, ListHolder viewerRef) {
        this.activity = activity;
        this.allowImages = allowImages;
        this.pageCounter = pageCounter;
        this.allowVideo = allowVideo;
        this.total = total;
        this.viewerRef = viewerRef;
    }

    @Override
    public final void run() {
        // The type values are strings because query selection arguments are strings.
        ArrayList<String> types = new ArrayList<>();
        if (this.allowImages) {
            types.add("1");
        }
        if (this.allowVideo) {
            types.add("3");
        }
        int count = 0;
        try {
            String[] args = types.toArray(new String[0]);
            // Only _id is requested because only the row count is used. With both kinds allowed,
            // the selection becomes media_type IN (?,?) with arguments 1 and 3.
            Cursor cursor = this.activity.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{"_id"}, "media_type IN (" + CollectionsKt.joinToString(java.util.Collections.nCopies(args.length, "?"), ",", null, null, null, 62)
                            + ")", args, null);
            if (cursor != null) {
                // The cursor is closed as soon as it has been counted.
                count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception ignored) {
            // An unreadable gallery counts as empty.
        }
        // Posted in every case, so the UI total is refreshed after each count attempt, successful
        // or not.
        this.activity.runOnUiThread(new DispatchRunnable(this.total, count, this.viewerRef, (byte) 2));
    }
}
