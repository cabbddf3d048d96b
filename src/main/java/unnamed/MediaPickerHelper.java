/*
 * Builds and drives a bottom-sheet media picker for MainActivity out of static helpers that share
 * mutable state through small holder objects created once in showPicker. showPicker wires the
 * views, three thread pools and a bitmap cache, then opens the gallery source. Source changes go
 * through updateSourceTabs, which restyles the tabs and then shows the permission view, shows the
 * gallery or calls resetAndReload. resetAndReload chains into maybeStartLoad, which queues a page
 * load on bgExecutor, and every reset bumps the generation counter together with the paging
 * holders offset, hasMore and isLoading. toggleSelection keeps the selection list and its label in
 * step, and finishPick turns a selection into Uris for the callback, downloading remote items
 * first when any needs it.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ru.lorvilia.app.MainActivity;
import ru.lorvilia.app.R;

/**
 * Holds only static members and declares no fields, so all mutable picker state lives in the
 * holders passed into each call.
 */
public abstract class MediaPickerHelper {
    /**
     * Finds the row targetId inside the inflated sheet view and hides it with GONE when visible is
     * false. It then tints the row's icon and installs a SourceClickListener in mode 3 that
     * carries option, tag, pickState and dialog.
     */
    public static final void bindSourceOption(View view, int tint, SourceOption option, BooleanHolder pickState,
            BottomSheetDialog dialog, int targetId, String tag, boolean visible) {
        // The cast requires each target row to be a LinearLayout; any other view type throws
        // ClassCastException here.
        LinearLayout layout = (LinearLayout) view.findViewById(targetId);
        layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        View childAt = layout.getChildAt(0);
        ImageView icon;
        // Only an ImageView as the first child is tinted.
        if (childAt instanceof ImageView) {
            icon = (ImageView) childAt;
        } else {
            icon = null;
        }
        if (icon != null) {
            icon.setImageTintList(ColorStateList.valueOf(tint));
        }
        layout.setOnClickListener(new SourceClickListener(option, tag, pickState, dialog, (byte) 3));
    }

    /**
     * Creates one album chip at position pos in chipBar and gives it a MediaTabClickListener that
     * holds all the shared paging holders, so a chip click can restyle the bar and restart
     * loading.
     */
    public static final void addChipView(MainActivity activity, IndexHolder chipSelectedPos, LinearLayout chipBar,
            float dp, int selBg, IndexHolder generation, ArrayList items, ListHolder adapter, IndexHolder offset,
            BooleanHolder hasMore, BooleanHolder isLoading, ListHolder activeSource, TextView emptyText,
            ExecutorService bgExecutor, boolean allowImages, IndexHolder pageCounter, boolean allowVideo,
            BooleanHolder closed, ListHolder viewerRef, String label, int pos) {
        TextView chip = new TextView(activity);
        chip.setText(label);
        chip.setGravity(17);
        // Horizontal padding is 14 dp truncated to whole pixels: at a density of 2.75 that is
        // 38.5, so 38 px on each side.
        int hp = (int) (14 * dp);
        chip.setPadding(hp, 0, hp, 0);
        chip.setTextSize(2, 14.0f);
        // The tag keeps the chip's position, and only the chip whose pos equals
        // chipSelectedPos.value starts in the selected style.
        chip.setTag(Integer.valueOf(pos));
        styleChip(dp, selBg, activity, chip, pos == chipSelectedPos.value);
        MediaTabClickListener listener = new MediaTabClickListener(chipSelectedPos, pos, chipBar, dp, selBg, activity,
                generation, items, adapter, offset, hasMore, isLoading, activeSource, emptyText, bgExecutor,
                allowImages, pageCounter, allowVideo, closed, viewerRef);
        View chipView = chip;
        chipView.setOnClickListener(listener);
        // -2 is WRAP_CONTENT for the width; the height is fixed at 34 dp, and styleChip's 17 dp
        // radius, half of that, gives the chip round ends.
        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(-2, (int) (34 * dp));
        lp.setMarginEnd((int) (8 * dp));
        chipBar.addView(chipView, lp);
    }

    /**
     * Delivers a finished selection: either hands it to a download task or dismisses the sheet and
     * passes the Uris straight to pickCallback.
     */
    public static final void finishPick(FrameLayout overlay, ExecutorService bgExecutor,
            PickCallback pickCallback, BooleanHolder pickFinished, BottomSheetDialog dialog, MainActivity activity,
            BooleanHolder closed, List list) {
        // An empty selection does nothing: the dialog stays open and the callback is not called.
        if (list.isEmpty()) {
            return;
        }
        if (!list.isEmpty()) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                // One item that needs a download is enough to send the whole list to
                // RemoteItemsDownloadTask on bgExecutor. The clickable overlay covers the sheet
                // meanwhile, and this call returns without calling the callback itself.
                if (((ListItem) iterator.next()).needsDownload()) {
                    overlay.setVisibility(View.VISIBLE);
                    bgExecutor.execute(new RemoteItemsDownloadTask(list, activity, closed,
                            overlay, pickCallback, pickFinished, dialog));
                    return;
                }
            }
        }
        // pickFinished is set before dismiss(), because dismissing fires the dialog's dismiss
        // listener, and the flag must already be true when that listener runs so this close
        // differs from a close without a pick.
        pickFinished.value = true;
        dialog.dismiss();
        // Uris are copied out in list order, so the callback sees the items in the order the
        // selection list holds them.
        ArrayList<Uri> uris = new ArrayList<>(list.size());
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            uris.add(((ListItem) iterator.next()).uri);
        }
        pickCallback.onPicked(uris.toArray(new Uri[0]));
    }

    /**
     * Starts one page load unless one is already running or the source has reported no more pages.
     * isLoading is set here on the calling thread before the task is queued, so a second trigger
     * cannot queue a duplicate.
     */
    public static final void maybeStartLoad(BooleanHolder isLoading, BooleanHolder hasMore, BooleanHolder closed,
            IndexHolder generation, IndexHolder offset, IndexHolder pageCounter, IndexHolder chipSelectedPos,
            ListHolder activeSource, ListHolder adapter, ListHolder viewerRef, TextView emptyText, ArrayList items,
            ExecutorService bgExecutor, MainActivity activity, boolean allowImages, boolean allowVideo) {
        if (!isLoading.value && hasMore.value) {
            isLoading.value = true;
            // gen is a snapshot of generation while the holder itself is also passed, so the task
            // can compare the two; resetAndReload raises generation, so a page that finishes after
            // a reset carries an older number.
            int gen = generation.value;
            String source = (String) activeSource.value;
            // Gallery pages start at the number of items already loaded, because queryMediaPage
            // takes a row offset; other sources use the offset holder. Example: after two gallery
            // pages of 90 rows, start is 180.
            int start = ActivityUtils.areEqual(source, "gallery") ? items.size() : offset.value;
            // The message shows only while the list is still empty, that is, while the first page
            // loads.
            if (items.isEmpty()) {
                emptyText.setText(activity.getString(2131820922));
                emptyText.setVisibility(View.VISIBLE);
            }
            bgExecutor.execute(new PageLoadTask(start, source, activity, allowImages, pageCounter, allowVideo,
                    chipSelectedPos, closed, gen, generation, isLoading, hasMore, items, emptyText,
                    offset, adapter, viewerRef));
        }
    }

    /**
     * Linear search by id() rather than by object identity, so a different ListItem instance for
     * the same media still matches. Returns the first matching index, or -1 for an empty list or
     * when nothing matches.
     */
    public static final int indexOfItem(ArrayList list, ListItem other) {
        int size = list.size();
        int index = 0;
        int i = 0;
        while (i < size) {
            Object item = list.get(i);
            i++;
            if (((ListItem) item).id().equals(other.id())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * With no selection the label uses the neutral resource colors and a fixed string. Otherwise
     * it gets selBg, white text (-1 is 0xFFFFFFFF) and a string formatted with the count, for
     * example 3 when three items are selected.
     */
    public static final void updateSelectionLabel(ArrayList list, TextView textView, MainActivity activity, float dp,
            int selBg) {
        boolean isEmpty = list.isEmpty();
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(14 * dp);
        background.setColor(isEmpty ? activity.getColor(2131100447) : selBg);
        textView.setBackground(background);
        textView.setTextColor(!isEmpty ? -1 : activity.getColor(2131100450));
        textView.setText(!isEmpty ? activity.getString(2131820575, Integer.valueOf(list.size()))
                : activity.getString(2131820578));
    }

    /**
     * Uses the same color pair as updateSelectionLabel, keyed on selected instead of on emptiness.
     */
    public static final void styleChip(float dp, int selBg, MainActivity activity, TextView textView,
            boolean selected) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(17 * dp);
        background.setColor(!selected ? activity.getColor(2131100447) : selBg);
        textView.setBackground(background);
        textView.setTextColor(selected ? -1 : activity.getColor(2131100450));
    }

    /**
     * Order matters here. generation rises first so any page still in flight is stale, then the
     * list is cleared and the adapter told before the paging holders are reset. isLoading goes
     * back to false so the guard in maybeStartLoad lets the new first page start even if an old
     * load was still running.
     */
    public static final void resetAndReload(BooleanHolder hasMore, BooleanHolder isLoading, BooleanHolder closed,
            IndexHolder generation, IndexHolder offset, IndexHolder pageCounter, IndexHolder chipSelectedPos,
            ListHolder adapter, ListHolder activeSource, ListHolder viewerRef, TextView emptyText, ArrayList items,
            ExecutorService bgExecutor, MainActivity activity, boolean allowImages, boolean allowVideo) {
        generation.value++;
        items.clear();
        Object adapterValue = adapter.value;
        // showPicker fills the adapter holder before any tab opens; an empty holder ends in
        // ActivityUtils.throwUninitialized.
        if (adapterValue == null) {
            ActivityUtils.throwUninitialized("adapter");
            throw null;
        }
        ((PickerAdapter) adapterValue).notifyDataSetChanged();
        offset.value = 0;
        hasMore.value = true;
        isLoading.value = false;
        maybeStartLoad(isLoading, hasMore, closed, generation, offset, pageCounter, chipSelectedPos,
                activeSource, adapter, viewerRef, emptyText, items, bgExecutor, activity, allowImages, allowVideo);
    }

    /**
     * Runs once media permission is known to be granted: it hides the permission view, shows the
     * grid, reloads from the first page and then queues GalleryPermissionTask with
     * permissionCounter.
     */
    public static final void showGallery(View permissionView, RecyclerView grid,
            View limitedAccessBanner, MainActivity activity, ExecutorService bgExecutor, IndexHolder generation,
            ArrayList items, ListHolder adapter, IndexHolder offset, BooleanHolder hasMore, BooleanHolder isLoading,
            ListHolder activeSource, TextView emptyText, boolean allowImages, IndexHolder pageCounter,
            boolean allowVideo, IndexHolder chipSelectedPos, BooleanHolder closed, ListHolder viewerRef,
            IndexHolder permissionCounter) {
        permissionView.setVisibility(View.GONE);
        grid.setVisibility(View.VISIBLE);
        // The banner shows only on API 34 and up, when the user-selected permission is granted (0
        // is PERMISSION_GRANTED) but READ_MEDIA_IMAGES is not, which is partial access; in every
        // other case it gets 8, GONE.
        limitedAccessBanner.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == 0
                && ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") != 0 ? 0 : 8);
        resetAndReload(hasMore, isLoading, closed, generation, offset, pageCounter, chipSelectedPos,
                adapter, activeSource, viewerRef, emptyText, items, bgExecutor, activity, allowImages, allowVideo);
        bgExecutor.execute(new GalleryPermissionTask(activity, allowImages, pageCounter, allowVideo,
                permissionCounter, viewerRef));
    }

    /**
     * Switches the picker to source, one of gallery, site_photo, site_video or music. It restyles
     * every tab from sourceTabViews, sets which rows above the grid are visible, and then reloads,
     * shows the gallery or shows the permission view.
     */
    public static final void updateSourceTabs(ListHolder activeSource, ArrayList items, RecyclerView grid,
            View galleryView, View siteTabView, TextView galleryActionView, boolean allowImages, boolean allowVideo,
            TextView infoLabel, MainActivity activity, View limitedAccessBanner, View permissionView,
            IndexHolder generation, ListHolder adapter, TextView emptyText, LinkedHashMap sourceTabViews, int selBg,
            BooleanHolder sitePhotoLoaded, LinearLayout chipBar, ExecutorService bgExecutor, IndexHolder chipSelectedPos,
            float dp, IndexHolder offset, BooleanHolder hasMore, BooleanHolder isLoading, IndexHolder pageCounter,
            BooleanHolder closed, ListHolder viewerRef, IndexHolder permissionCounter, String source) {
        // Reselecting the active source while it has items only scrolls the grid to the top and
        // returns, without a reload.
        if (source.equals(activeSource.value) && !items.isEmpty()) {
            grid.scrollToPosition(0);
            return;
        }
        // activeSource is written before the tab loop so the loop's comparison already sees the
        // new source.
        activeSource.value = source;
        // sourceTabViews maps each source key to Pair(circle, Pair(icon, label)), as addSourceTab
        // builds it; every tab is redrawn, not only the old and the new one.
        for (Map.Entry entry : (Set<Map.Entry>) sourceTabViews.entrySet()) {
            String tab = (String) entry.getKey();
            Pair pair = (Pair) entry.getValue();
            boolean sel = ActivityUtils.areEqual(tab, activeSource.value);
            View circle = (View) pair.first;
            GradientDrawable background = new GradientDrawable();
            // Shape 1 is GradientDrawable.OVAL, so the background behind the icon is round.
            background.setShape(1);
            background.setColor(sel ? selBg : activity.getColor(2131100447));
            circle.setBackground(background);
            Pair iconAndLabel = (Pair) pair.second;
            ImageView icon = (ImageView) iconAndLabel.first;
            // labelColor starts as the color also used for the tint of unselected icons, and
            // unselected labels swap it for a second color below.
            int labelColor = 2131100450;
            icon.setImageTintList(ColorStateList.valueOf(sel ? -1 : activity.getColor(2131100450)));
            TextView tvLabel = (TextView) iconAndLabel.second;
            if (!sel) {
                labelColor = 2131100449;
            }
            tvLabel.setTextColor(activity.getColor(labelColor));
        }
        // 0 is VISIBLE and 8 is GONE in these visibility calls.
        galleryView.setVisibility(source.equals("gallery") ? 0 : 8);
        siteTabView.setVisibility(source.equals("site_photo") ? 0 : 8);
        // The gallery action appears only on the gallery source when both images and video are
        // allowed; bringToFront keeps it above the grid in their shared FrameLayout.
        galleryActionView.setVisibility(source.equals("gallery") && allowImages && allowVideo ? 0 : 8);
        galleryActionView.bringToFront();
        // The info label shows only for site_video and music, with one string for music and
        // another for the remaining case.
        infoLabel.setVisibility(!source.equals("site_video") && !source.equals("music") ? 8 : 0);
        infoLabel.setText(activity.getString(source.equals("music") ? 2131820923 : 2131820926));
        // The banner and the permission view are hidden here; the gallery branch below shows
        // whichever one applies.
        limitedAccessBanner.setVisibility(View.GONE);
        permissionView.setVisibility(View.GONE);
        grid.setVisibility(View.VISIBLE);
        // The album chips are built only on the first visit to site_photo: the chip at position 0
        // is added at once, and AlbumChipsLoadTask on bgExecutor receives the bar and the shared
        // holders. Later visits reuse the bar as it is.
        if (source.equals("site_photo") && !sitePhotoLoaded.value) {
            sitePhotoLoaded.value = true;
            chipBar.removeAllViews();
            String string = activity.getString(2131820916);
            addChipView(activity, chipSelectedPos, chipBar, dp, selBg, generation, items, adapter, offset, hasMore,
                    isLoading, activeSource, emptyText, bgExecutor, allowImages, pageCounter, allowVideo,
                    closed, viewerRef, string, 0);
            bgExecutor.execute(new AlbumChipsLoadTask(activity, closed, chipSelectedPos, chipBar, dp,
                    selBg, generation, items, adapter, offset, hasMore, isLoading, activeSource, emptyText,
                    bgExecutor, allowImages, pageCounter, allowVideo, viewerRef));
        }
        if (source.equals("gallery")) {
            // showGallery reloads by itself, so this path returns and skips the
            // reload at the end.
            if (hasMediaPermission(activity)) {
                showGallery(permissionView, grid, limitedAccessBanner, activity, bgExecutor,
                        generation, items, adapter, offset, hasMore, isLoading, activeSource, emptyText, allowImages,
                        pageCounter, allowVideo, chipSelectedPos, closed, viewerRef,
                        permissionCounter);
                return;
            }
            // Without permission the list is emptied and generation raised so a page still in
            // flight counts as stale, and the permission view replaces the grid; no load starts.
            generation.value++;
            items.clear();
            Object adapterValue = adapter.value;
            if (adapterValue == null) {
                ActivityUtils.throwUninitialized("adapter");
                throw null;
            }
            ((PickerAdapter) adapterValue).notifyDataSetChanged();
            emptyText.setVisibility(View.GONE);
            grid.setVisibility(View.GONE);
            permissionView.setVisibility(View.VISIBLE);
            return;
        }
        // Every source other than gallery always reloads from the first page.
        resetAndReload(hasMore, isLoading, closed, generation, offset, pageCounter, chipSelectedPos,
                adapter, activeSource, viewerRef, emptyText, items, bgExecutor, activity, allowImages, allowVideo);
    }

    public static final void addSourceTab(MainActivity activity, LinearLayout sourceTabBar,
            LinkedHashMap sourceTabViews, float dp, String src, int iconRes, int labelRes,
            Task galleryFilter) {
        LinearLayout tab = new LinearLayout(activity);
        tab.setOrientation(1);
        tab.setGravity(1);
        tab.setLayoutParams(new LinearLayout.LayoutParams((int) (86 * dp), -2));
        tab.setClickable(true);
        tab.setFocusable(true);
        // The click runs galleryFilter through a TabClickListener in mode 0; showPicker passes the
        // SectionOpenAction for this tab's source.
        tab.setOnClickListener(new TabClickListener(galleryFilter, (byte) 0));
        ViewGroup circle = new FrameLayout(activity);
        ImageView icon = new ImageView(activity);
        icon.setImageResource(iconRes);
        // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so screen readers skip the icon and read the label.
        icon.setImportantForAccessibility(2);
        int iconPx = (int) (28 * dp);
        circle.addView(icon, new FrameLayout.LayoutParams(iconPx, iconPx, 17));
        int rowH = (int) (62 * dp);
        tab.addView(circle, new LinearLayout.LayoutParams(rowH, rowH));
        TextView label = new TextView(activity);
        label.setText(labelRes);
        label.setTextSize(2, 13.0f);
        label.setMaxLines(1);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.topMargin = (int) (7 * dp);
        tab.addView(label, lp);
        sourceTabBar.addView(tab);
        Pair iconAndLabel = new Pair(icon, label);
        // The views are stored by source key so updateSourceTabs can recolor them. LinkedHashMap
        // keeps tabs in insertion order, and a repeated key replaces the earlier entry.
        sourceTabViews.put(src, new Pair(circle, iconAndLabel));
    }

    /**
     * Adds or removes item in selectedItems, then refreshes every tile with the payload "sel" and
     * updates the header label.
     */
    public static final void toggleSelection(ArrayList selectedItems, boolean exclusiveVideo, MainActivity activity,
            ListHolder adapter, ArrayList allItems, TextView textView, float dp, int selBg, ListItem item) {
        int idx = indexOfItem(selectedItems, item);
        // An item that is already selected is removed; this path never shows the limit toast.
        if (idx >= 0) {
            selectedItems.remove(idx);
        } else {
            // A video may only be picked alone, and it replaces any earlier selection.
            boolean replace = false;
            if (exclusiveVideo) {
                if (item.isVideo) {
                    replace = true;
                } else {
                    int size = selectedItems.size();
                    for (int i = 0; i < size; i++) {
                        if (((ListItem) selectedItems.get(i)).isVideo) {
                            replace = true;
                            break;
                        }
                    }
                }
            }
            // Replacing skips the limit of 10, since the list ends with one item. Example with
            // exclusiveVideo: two photos are selected and a video is tapped, so the list becomes
            // just the video; a photo tapped next drops the video and remains alone.
            if (replace) {
                selectedItems.clear();
                selectedItems.add(item);
            } else {
                // At 10 items a further add is refused with a toast and returns before any
                // refresh, so neither the adapter nor the label changes.
                if (selectedItems.size() >= 10) {
                    Toast.makeText(activity, activity.getString(2131820585, Integer.valueOf(10)), Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedItems.add(item);
            }
        }
        Object adapterValue = adapter.value;
        if (adapterValue == null) {
            ActivityUtils.throwUninitialized("adapter");
            throw null;
        }
        PickerAdapter observableAdapter = (PickerAdapter) adapterValue;
        int size = allItems.size();
        // The whole range over allItems is notified with a payload, which lets the adapter rebind
        // selection state in place instead of fully rebinding; a replace or a removal can change
        // tiles anywhere in the grid.
        observableAdapter.notifyItemRangeChanged(0, size, "sel");
        updateSelectionLabel(selectedItems, textView, activity, dp, selBg);
    }

    /**
     * Returns a thumbnail of about size pixels per side for item. MediaStore Uris use the platform
     * thumbnail; any other Uri is decoded in two passes over resolver streams. Read errors
     * propagate, and the result is null when the second stream cannot be opened.
     */
    public static Bitmap loadThumbnail(ContentResolver resolver, ListItem item, int size) throws IOException {
        Uri uri = item.uri;
        // Only the authority "media" counts as MediaStore; every other authority takes the decode
        // path.
        boolean isMediaStore = ActivityUtils.areEqual(uri.getAuthority(), "media");
        int sampleSize = 1;
        if (!isMediaStore) {
            // The first pass reads only the bounds (inJustDecodeBounds), so no pixels are
            // allocated.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream stream = resolver.openInputStream(uri);
            if (stream != null) {
                try {
                    BitmapFactory.decodeStream(stream, null, options);
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        Closeables.closeFinally(stream, e);
                    }
                }
                stream.close();
            }
            // Doubles the sample size while both sides would stay at or above size. Example:
            // 4000x3000 with size 320 gives 2000x1500 at 2, 1000x750 at 4 and 500x375 at 8, while
            // 16 would leave 250 wide, so 8 is kept. With a positive size, a width of 0 or less
            // stops at once with 1.
            while (true) {
                int outWidth = options.outWidth;
                int next = sampleSize * 2;
                if (outWidth / next < size || options.outHeight / next < size) {
                    break;
                }
                sampleSize = next;
            }
            // The second pass opens a fresh stream, since the first one was read and closed.
            InputStream decodeStream = resolver.openInputStream(uri);
            if (decodeStream != null) {
                Bitmap bitmap;
                try {
                    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                    decodeOptions.inSampleSize = sampleSize;
                    bitmap = BitmapFactory.decodeStream(decodeStream, null, decodeOptions);
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        Closeables.closeFinally(decodeStream, e);
                    }
                }
                decodeStream.close();
                return bitmap;
            }
            return null;
        }
        // From API 29 (Q) the requested square size goes to CompatHelper.loadThumbnail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return CompatHelper.loadThumbnail(resolver, uri, new Size(size, size));
        }
        // Older releases take the row id from the end of the Uri and ask the thumbnail tables for
        // kind 1 (MINI_KIND), picking the video or image table by item.isVideo; size is not used
        // on this path.
        long id = ContentUris.parseId(uri);
        if (item.isVideo) {
            return MediaStore.Video.Thumbnails.getThumbnail(resolver, id, 1, null);
        }
        return MediaStore.Images.Thumbnails.getThumbnail(resolver, id, 1, null);
    }

    /**
     * Returns true as soon as any one listed permission is granted, so on API 34 the user-selected
     * permission alone counts as access. API 33 checks the two media permissions, and older
     * releases check READ_EXTERNAL_STORAGE.
     */
    public static boolean hasMediaPermission(Context context) {
        int sdk = Build.VERSION.SDK_INT;
        String[] permissions;
        if (sdk >= 34) {
            permissions = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                    "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"};
        } else if (sdk >= 33) {
            permissions = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
        } else {
            permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        }
        int length = permissions.length;
        for (int i = 0; i < length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads one page of up to 90 rows from the external Files table, newest date_added first,
     * starting at row offset, and maps each row to a ListItem.
     */
    public static ArrayList queryMediaPage(ContentResolver resolver, int offset, boolean allowImages,
            boolean allowVideo) throws IOException {
        Uri filesUri = MediaStore.Files.getContentUri("external");
        ArrayList mediaTypes = new ArrayList<>();
        if (allowImages) {
            // Type 1 covers images and 3 video, the value the loop below tests. With both allowed
            // the selection is media_type IN (1,3); with images only it is media_type IN (1).
            mediaTypes.add(Integer.valueOf(1));
        }
        if (allowVideo) {
            mediaTypes.add(Integer.valueOf(3));
        }
        String selection = Strings.join3("media_type IN (",
                CollectionsKt.joinToString(mediaTypes, ",", null, null, null, 62), ")");
        int sdk = Build.VERSION.SDK_INT;
        int hasDuration;
        // The duration column is requested only from API 29.
        if (sdk >= 29) {
            hasDuration = 1;
        } else {
            hasDuration = 0;
        }
        String[] projection = hasDuration != 0 ? new String[]{"_id", "media_type", "duration"}
                : new String[]{"_id", "media_type"};
        Cursor cursor;
        // From API 30 the selection, sort, limit and offset travel as query arguments in a Bundle,
        // where sort direction 1 is descending. Older releases carry DESC, LIMIT 90 and the offset
        // inside the sort-order string.
        if (sdk >= 30) {
            Bundle bundle = new Bundle();
            bundle.putString("android:query-arg-sql-selection", selection);
            bundle.putStringArray("android:query-arg-sort-columns", new String[]{"date_added"});
            bundle.putInt("android:query-arg-sort-direction", 1);
            bundle.putInt("android:query-arg-limit", 90);
            bundle.putInt("android:query-arg-offset", offset);
            cursor = resolver.query(filesUri, projection, bundle, null);
        } else {
            cursor = resolver.query(filesUri, projection, selection, null,
                    Strings.appendNumber(offset, "date_added DESC LIMIT 90 OFFSET "));
        }
        ArrayList out = new ArrayList<>();
        if (cursor != null) {
            try {
                int colId = cursor.getColumnIndexOrThrow("_id");
                int colType = cursor.getColumnIndexOrThrow("media_type");
                int colDur;
                if (hasDuration != 0) {
                    // getColumnIndex returns -1 for a missing column instead of throwing, and -1
                    // turns the duration read off below.
                    colDur = cursor.getColumnIndex("duration");
                } else {
                    colDur = -1;
                }
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(colId);
                    boolean isVideo;
                    if (cursor.getInt(colType) == 3) {
                        isVideo = true;
                    } else {
                        isVideo = false;
                    }
                    // Each id is joined to the Video or Images content Uri that matches its type,
                    // not to the Files Uri used for the query.
                    Uri uri = ContentUris.withAppendedId(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    // A missing column or a null value gives a duration of 0.
                    long duration = colDur >= 0 && !cursor.isNull(colDur) ? cursor.getLong(colDur) : 0L;
                    out.add(new ListItem(uri, isVideo, duration, "", 0, "", "", ""));
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    Closeables.closeFinally(cursor, e);
                }
            }
            // A null cursor and an empty cursor both give an empty list.
            cursor.close();
            return out;
        }
        return out;
    }

    /**
     * From API 30 this defers to WindowCompat. Below that, fits clears the 0x700 bits of the decor
     * view's system UI visibility and false sets them, leaving all other bits unchanged.
     */
    public static void setDecorFitsSystemWindows(Window window, boolean fits) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 35) {
            WindowCompat.setDecorFitsSystemWindows(window, fits);
            return;
        }
        if (sdk >= 30) {
            WindowCompat.setDecorFitsSystemWindows(window, fits);
            return;
        }
        View decorView = window.getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(fits ? systemUiVisibility & ~0x700 : systemUiVisibility | 0x700);
    }

    /**
     * Builds the attach sheet (not shown): one row per source, each row sets picked.value, dismisses
     * the sheet and calls option.select(tag) with "camera", "video", "gallery", "files" or "place".
     * The chooser sets the dismiss listener (no row picked: the page gets null) and shows it.
     */
    public static final BottomSheetDialog buildSourceSheet(MainActivity activity, SourceOption option,
            BooleanHolder picked, boolean allowImages, boolean allowVideo) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.attach_sheet, null);
        int tint = activity.getColor(R.color.attach_icon_tint);
        bindSourceOption(view, tint, option, picked, dialog, R.id.attach_camera, "camera", allowImages);
        bindSourceOption(view, tint, option, picked, dialog, R.id.attach_video, "video", allowVideo);
        // The gallery row shows when either kind is allowed, while files and place always show.
        bindSourceOption(view, tint, option, picked, dialog, R.id.attach_gallery, "gallery", allowImages || allowVideo);
        bindSourceOption(view, tint, option, picked, dialog, R.id.attach_files, "files", true);
        bindSourceOption(view, tint, option, picked, dialog, R.id.attach_place, "place", true);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Opens the in-app picker: source tabs (gallery; the site's photos with album chips, videos and
     * music), a grid of tiles, the selection label that sends, the permission view and the overlay
     * shown while remote items download. callback gets the picked Uris once, or null when the picker
     * is closed without a pick. allowImages and allowVideo must not both be false. Without multiple
     * the tiles show no selection badge: a tap opens the viewer, whose add sends the item shown.
     */
    public static final void showPicker(MainActivity activity, boolean allowImages, boolean allowVideo,
            boolean exclusiveVideo, boolean multiple, PickCallback callback) {
        // dp is the display density that every size below multiplies, e.g. 16 * 2.625 = 42 px of
        // padding.
        float dp = activity.getResources().getDisplayMetrics().density;
        int selBg = activity.getColor(R.color.picker_selected);
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        ArrayList items = new ArrayList();
        ArrayList selected = new ArrayList();
        ListHolder activeSource = new ListHolder();
        ListHolder adapter = new ListHolder();
        ListHolder viewerRef = new ListHolder();
        IndexHolder generation = new IndexHolder();
        IndexHolder offset = new IndexHolder();
        IndexHolder pageCounter = new IndexHolder();
        IndexHolder chipSelectedPos = new IndexHolder();
        IndexHolder permissionCounter = new IndexHolder();
        BooleanHolder isLoading = new BooleanHolder();
        BooleanHolder hasMore = new BooleanHolder();
        // hasMore starts true so the first maybeStartLoad passes its guard.
        hasMore.value = true;
        BooleanHolder closed = new BooleanHolder();
        BooleanHolder pickFinished = new BooleanHolder();
        BooleanHolder sitePhotoLoaded = new BooleanHolder();
        // bgExecutor, with two threads, runs the page, album, permission and download tasks queued
        // in this class; thumbExecutor (three threads) and netExecutor (two) go to the adapter and
        // the listeners. Core and maximum sizes are equal, so the 10 second keep-alive only
        // affects threads above the core, and none are created.
        ExecutorService bgExecutor = Executors.newFixedThreadPool(2);
        ThreadPoolExecutor thumbExecutor = new ThreadPoolExecutor(3, 3, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        ThreadPoolExecutor netExecutor = new ThreadPoolExecutor(2, 2, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        // The cache limit is maxMemory / 8, e.g. 536870912 gives 67108864.
        BitmapLruCache cache = new BitmapLruCache((int) (Runtime.getRuntime().maxMemory() / 8), (byte) 1);
        int pad = (int) (16 * dp);

        // root holds the column and, above it, the overlay; the column stacks the header, the
        // source tabs, the album chips, the gallery title, the info label, the banner and the
        // content frame.
        FrameLayout root = new FrameLayout(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        root.addView(column, new FrameLayout.LayoutParams(-1, -1));
        LinearLayout header = new LinearLayout(activity);
        header.setGravity(16);
        header.setPadding(pad, pad, pad, (int) (8 * dp));
        TextView title = new TextView(activity);
        title.setText(R.string.picker_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        title.setTextColor(activity.getColor(2131100450));
        header.addView(title, new LinearLayout.LayoutParams(0, -2, 1.0f));
        TextView selectionLabel = new TextView(activity);
        selectionLabel.setGravity(Gravity.CENTER);
        selectionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        selectionLabel.setPadding(pad, 0, pad, 0);
        header.addView(selectionLabel, new LinearLayout.LayoutParams(-2, (int) (36 * dp)));
        column.addView(header);
        HorizontalScrollView tabScroll = new HorizontalScrollView(activity);
        tabScroll.setHorizontalScrollBarEnabled(false);
        LinearLayout sourceTabBar = new LinearLayout(activity);
        tabScroll.addView(sourceTabBar);
        column.addView(tabScroll);
        HorizontalScrollView siteTabView = new HorizontalScrollView(activity);
        siteTabView.setHorizontalScrollBarEnabled(false);
        siteTabView.setVisibility(View.GONE);
        LinearLayout chipBar = new LinearLayout(activity);
        chipBar.setPadding(pad, (int) (8 * dp), pad, (int) (8 * dp));
        siteTabView.addView(chipBar);
        column.addView(siteTabView);
        TextView galleryView = new TextView(activity);
        galleryView.setText(R.string.picker_gallery_title);
        galleryView.setTextColor(activity.getColor(2131100449));
        galleryView.setPadding(pad, (int) (8 * dp), pad, (int) (4 * dp));
        column.addView(galleryView);
        TextView infoLabel = new TextView(activity);
        infoLabel.setTextColor(activity.getColor(2131100449));
        infoLabel.setPadding(pad, (int) (8 * dp), pad, (int) (4 * dp));
        infoLabel.setVisibility(View.GONE);
        column.addView(infoLabel);
        TextView limitedAccessBanner = new TextView(activity);
        limitedAccessBanner.setText(R.string.picker_limited_access);
        limitedAccessBanner.setTextColor(activity.getColor(2131100450));
        limitedAccessBanner.setBackgroundColor(activity.getColor(2131100447));
        limitedAccessBanner.setPadding(pad, (int) (10 * dp), pad, (int) (10 * dp));
        limitedAccessBanner.setVisibility(View.GONE);
        column.addView(limitedAccessBanner);
        FrameLayout content = new FrameLayout(activity);
        // Height 0 with weight 1 lets the content frame take whatever height the rows above leave.
        column.addView(content, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        RecyclerView grid = new RecyclerView(activity);
        // Three columns; PickerSpanLookup, set below, receives the adapter and this column count.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        grid.setLayoutManager(layoutManager);
        content.addView(grid, new FrameLayout.LayoutParams(-1, -1));
        TextView emptyText = new TextView(activity);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextColor(activity.getColor(2131100449));
        emptyText.setVisibility(View.GONE);
        // 17 is Gravity.CENTER, so the empty text sits centered over the grid.
        content.addView(emptyText, new FrameLayout.LayoutParams(-1, -2, 17));
        LinearLayout permissionView = new LinearLayout(activity);
        permissionView.setOrientation(LinearLayout.VERTICAL);
        permissionView.setGravity(Gravity.CENTER);
        permissionView.setPadding(pad, pad, pad, pad);
        permissionView.setVisibility(View.GONE);
        TextView permissionText = new TextView(activity);
        permissionText.setText(R.string.picker_permission_text);
        permissionText.setGravity(Gravity.CENTER);
        permissionText.setTextColor(activity.getColor(2131100450));
        permissionView.addView(permissionText);
        Button grantButton = new Button(activity);
        grantButton.setText(R.string.picker_permission_button);
        permissionView.addView(grantButton);
        content.addView(permissionView, new FrameLayout.LayoutParams(-1, -1));
        TextView galleryActionView = new TextView(activity);
        galleryActionView.setText(R.string.picker_gallery_action);
        galleryActionView.setTextColor(Color.WHITE);
        galleryActionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        galleryActionView.setBackground(ViewUtils.createRoundedBackground(0x99000000, dp, 14));
        galleryActionView.setPadding((int) (10 * dp), (int) (4 * dp), (int) (10 * dp), (int) (4 * dp));
        // 0x50 | 1 is BOTTOM | CENTER_HORIZONTAL: the action floats 16 dp above the bottom edge of
        // the grid.
        FrameLayout.LayoutParams actionLp = new FrameLayout.LayoutParams(-2, -2, 0x50 | 1);
        actionLp.bottomMargin = pad;
        content.addView(galleryActionView, actionLp);
        // Added to root after the column, the overlay draws on top, and being clickable it takes
        // the touches while finishPick's downloads run.
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0x99000000);
        overlay.setClickable(true);
        overlay.setVisibility(View.GONE);
        overlay.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(-2, -2, 17));
        root.addView(overlay, new FrameLayout.LayoutParams(-1, -1));

        // The adapter receives most of the shared state plus 160 dp as a size, and it is stored in
        // the adapter holder before any tab opens, which resetAndReload, updateSourceTabs and
        // toggleSelection require.
        PickerAdapter listAdapter = new PickerAdapter(items, activeSource, activity, dp, multiple, selBg, cache,
                thumbExecutor, closed, (int) (160 * dp), netExecutor, grid, overlay, bgExecutor, callback,
                pickFinished, dialog, selected, viewerRef, exclusiveVideo, adapter, selectionLabel, permissionCounter,
                isLoading, hasMore, generation, offset, emptyText, allowImages, pageCounter, allowVideo,
                chipSelectedPos);
        adapter.value = listAdapter;
        grid.setAdapter(listAdapter);
        layoutManager.setSpanSizeLookup(new PickerSpanLookup(listAdapter, 3));
        // LoadMoreTask carries the same holders as maybeStartLoad, so scroll-driven loads share
        // one set of paging state with tab switches.
        grid.addOnScrollListener(new PickerScrollListener(layoutManager, items, new LoadMoreTask(isLoading,
                hasMore, closed, generation, offset, pageCounter, chipSelectedPos, activeSource, adapter, viewerRef,
                emptyText, items, bgExecutor, activity, allowImages, allowVideo)));

        LinkedHashMap sourceTabViews = new LinkedHashMap();
        // One SectionOpenAction per mode 0 to 3; below, mode 1 goes to gallery, 3 to site_photo, 0
        // to site_video and 2 to music.
        SectionOpenAction[] actions = new SectionOpenAction[4];
        for (int mode = 0; mode < 4; mode++) {
            actions[mode] = new SectionOpenAction(activeSource, items, grid, galleryView, siteTabView,
                    galleryActionView, allowImages, allowVideo, infoLabel, activity, limitedAccessBanner,
                    permissionView, generation, adapter, emptyText, sourceTabViews, selBg, sitePhotoLoaded, chipBar,
                    bgExecutor, chipSelectedPos, dp, offset, hasMore, isLoading, pageCounter, closed, viewerRef,
                    permissionCounter, (byte) mode);
        }
        // Gallery is always added; the other tabs depend on the allowed kinds, and music needs
        // both.
        addSourceTab(activity, sourceTabBar, sourceTabViews, dp, "gallery", R.drawable.picker_ic_gallery,
                R.string.picker_tab_gallery, actions[1]);
        if (allowImages) {
            addSourceTab(activity, sourceTabBar, sourceTabViews, dp, "site_photo", R.drawable.picker_ic_photo,
                    R.string.picker_tab_photos, actions[3]);
        }
        if (allowVideo) {
            addSourceTab(activity, sourceTabBar, sourceTabViews, dp, "site_video", R.drawable.picker_ic_video,
                    R.string.picker_tab_videos, actions[0]);
        }
        if (allowImages && allowVideo) {
            addSourceTab(activity, sourceTabBar, sourceTabViews, dp, "music", R.drawable.picker_ic_music,
                    R.string.picker_tab_music, actions[2]);
        }
        // This instance, in mode 1, handles the selection label and is also the dismiss listener;
        // the grant button and the banner get their own instances in modes 0 and 3.
        PickerListener listener = new PickerListener(activity, actions[1], selected, items, overlay, bgExecutor,
                callback, pickFinished, dialog, closed, thumbExecutor, netExecutor, cache, (byte) 1);
        selectionLabel.setOnClickListener(listener);
        grantButton.setOnClickListener(new PickerListener(activity, actions[1], selected, items, overlay, bgExecutor,
                callback, pickFinished, dialog, closed, thumbExecutor, netExecutor, cache, (byte) 0));
        limitedAccessBanner.setOnClickListener(new PickerListener(activity, actions[1], selected, items, overlay,
                bgExecutor, callback, pickFinished, dialog, closed, thumbExecutor, netExecutor, cache, (byte) 3));
        dialog.setOnDismissListener(listener);
        updateSelectionLabel(selected, selectionLabel, activity, dp, selBg);
        // The sheet is 85% of the screen height, e.g. 2400 px gives 2040, expanded at once with
        // the collapsed state skipped, so dragging it down hides it instead of stopping halfway.
        int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.85f);
        dialog.setContentView(root, new ViewGroup.LayoutParams(-1, height));
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.getBehavior().setSkipCollapsed(true);
        // actions[1] is the gallery tab's action, and running it before show() makes the sheet
        // open on the gallery source.
        actions[1].run();
        dialog.show();
    }
}
