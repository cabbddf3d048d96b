/*
 * Handles the viewer's buttons by kind and acts on the item at viewer.currentIndex. The edit path
 * runs in three steps. onClick (kind 2) either calls onReady directly or starts a copy thread that
 * later calls it. onReady opens PhotoEditor with this object as listener, and onSaved passes the
 * edited Uri to editedPhotoCallback.
 */
package unnamed;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The viewer's controls. 0 close, 1 select or unselect the current item, 2 the edit pill (a remote
 * photo is first copied to the cache by UiTaskRunnable kind 14, then the photo editor opens), 3
 * play or pause the current video, 4 send (the selection, or the current item), 5 a tap on the
 * picture shows or hides the bars. The edit instance also hears the copy (SaveCallback) and the
 * editor's result (EditorListener), which replaces the item in the viewer.
 */
public final class ViewerClickListener implements View.OnClickListener, SaveCallback, EditorListener {
    public final MediaViewerController viewer;
    public final byte kind;

    public ViewerClickListener(MediaViewerController viewer, byte kind) {
        this.viewer = viewer;
        this.kind = kind;
    }

    public final ListItem currentItem() {
        int index = viewer.currentIndex;
        // Returns null when the index is out of range, such as -1 or past the end after items
        // shrink; every kind except 0 and 5 then does nothing.
        return index >= 0 && index < viewer.items.size() ? (ListItem) viewer.items.get(index) : null;
    }

    @Override
    public final void onClick(View view) {
        MediaViewerController viewer = this.viewer;
        ListItem item = currentItem();
        switch (kind) {
            case 0: {
                Dialog dialog = viewer.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
            case 1:
                if (item != null) {
                    viewer.selectionToggle.process(item);
                    viewer.updateTitle();
                }
                return;
            case 2:
                // Videos are never edited, and a missing item stops here.
                if (item == null || item.isVideo) {
                    return;
                }
                if (item.isRemote()) {
                    // The copy runs on a plain new Thread with this object as callback, so the UI
                    // thread is not blocked.
                    new Thread(new UiTaskRunnable(viewer, item, this, (byte) 14)).start();
                } else {
                    onReady(item.uri);
                }
                return;
            case 3: {
                RecyclerView pager = viewer.pager;
                if (item == null || pager == null) {
                    return;
                }
                // The holder exists only while that page is laid out. A null result fails the
                // instanceof check and nothing plays.
                RecyclerView.ViewHolder holder = pager.findViewHolderForAdapterPosition(viewer.currentIndex);
                if (holder instanceof VideoItemHolder) {
                    viewer.playVideo((VideoItemHolder) holder, item);
                }
                return;
            }
            case 4: {
                if (item == null) {
                    return;
                }
                // The viewer is dismissed before the item is sent, so the send starts after the
                // viewer has closed.
                Dialog dialog = viewer.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                viewer.addAction.process(item);
                return;
            }
            default:
                // Kind 5 and any other unlisted kind toggle the bars.
                viewer.setControlsVisible(!viewer.controlsVisible);
                return;
        }
    }

    /** The photo is local (or now cached): open the editor on it. */
    @Override
    public final void onReady(Uri uri) {
        new PhotoEditor(viewer.activity, uri, this).show();
    }

    /** The edited photo replaces the current item, selected. */
    @Override
    public final void onSaved(Uri uri) {
        viewer.editedPhotoCallback.process(uri);
    }
}
