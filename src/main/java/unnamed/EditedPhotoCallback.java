/*
 * Processor that takes the Uri of the saved edit. It finds the viewer's current position, swaps in
 * a new ListItem at that position in the items list and the selection, drops the old thumbnail
 * from the cache, and refreshes the grid cell. It then either selects the new item or updates the
 * selection label, and finally refreshes the viewer. Adapter and viewer are read through
 * ListHolders, so their current instances are used.
 */
package unnamed;

import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.lorvilia.app.MainActivity;

/**
 * The editor saved the viewer's current photo (process gets the new Uri): the edited image
 * replaces the item in the picker's list and in the selection, its old thumbnail is dropped, the
 * grid and the viewer are refreshed, and the edited item is selected.
 */
public final class EditedPhotoCallback implements Processor {
    public final ArrayList items;
    public final ArrayList selected;
    public final BitmapLruCache cache;
    public final ListHolder adapterRef;
    public final ListHolder viewerRef;
    public final boolean exclusiveVideo;
    public final MainActivity activity;
    public final TextView label;
    public final float dp;
    public final int selBg;

    public EditedPhotoCallback(ArrayList items, ArrayList selected, BitmapLruCache cache, ListHolder adapterRef, ListHolder viewerRef, boolean exclusiveVideo, MainActivity activity, TextView label, float dp, int selBg) {
        this.items = items;
        this.selected = selected;
        this.cache = cache;
        this.adapterRef = adapterRef;
        this.viewerRef = viewerRef;
        this.exclusiveVideo = exclusiveVideo;
        this.activity = activity;
        this.label = label;
        this.dp = dp;
        this.selBg = selBg;
    }

    @Override
    public final Object process(Object value) {
        Uri uri = (Uri) value;
        MediaViewerController viewer = (MediaViewerController) viewerRef.value;
        // With no viewer, index is -1 and the call ends below, so an edit that arrives after the
        // viewer is gone changes nothing.
        int index = viewer != null ? viewer.currentIndex : -1;
        if (index < 0 || index >= items.size()) {
            return Unit.INSTANCE;
        }
        ListItem old = (ListItem) items.get(index);
        // The new item carries only the Uri; size, type and the text fields are left empty or
        // zero.
        ListItem edited = new ListItem(uri, false, 0L, "", 0, "", "", "");
        items.set(index, edited);
        // The old key is removed so the grid does not show the pre-edit thumbnail for this
        // position.
        cache.remove(old.key());
        // The old item is looked up before it is replaced, so its place in the selection can be
        // found and kept.
        int selectedAt = MediaPickerHelper.indexOfItem(selected, old);
        if (selectedAt >= 0) {
            selected.set(selectedAt, edited);
        }
        Object adapter = adapterRef.value;
        // The grid position is the same as the list index, so only that cell rebinds.
        if (adapter != null) {
            ((RecyclerView.Adapter) adapter).notifyItemChanged(index);
        }
        // An item that was not selected goes through the normal toggle, which also applies its
        // rules (exclusiveVideo, label). An item that was already selected keeps its place, and
        // only the label is redrawn.
        if (selectedAt < 0) {
            MediaPickerHelper.toggleSelection(selected, exclusiveVideo, activity, adapterRef, items, label, dp, selBg, edited);
        } else {
            MediaPickerHelper.updateSelectionLabel(selected, label, activity, dp, selBg);
        }
        viewer.notifyChanged();
        return Unit.INSTANCE;
    }
}
