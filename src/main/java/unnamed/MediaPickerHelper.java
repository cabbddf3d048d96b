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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.SavedStateHandleAttacher;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;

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

import ru.lorvilia.app.MainActivity;

import sun.misc.Unsafe;

public abstract class MediaPickerHelper {
    public static Boolean watchFeatureCache;
    public static Boolean cnGoogleFeatureCache;
    public static Boolean reservedFeatureFlag;
    public static Boolean spareFeatureFlag;
    public static final Sentinel closedSentinel = new Sentinel("CLOSED", (byte) 1);
    public static final int[] themeAttrs = {android.R.attr.theme, 2130969637};
    public static final int[] styleAttrs = {2130969307};
    public static final ThreadHelper threadHelper = new ThreadHelper();
    public static final QueueHelper queueHelper = new QueueHelper((byte) 25);
    public static final BufferHelper bufferHelper = new BufferHelper((byte) 25);

    public MediaPickerHelper() {
        new ConcurrentHashMap<>();
    }

    /**
     * Direct-boot deliveries and intents without extras never count. Only a "google.c.a.e" extra
     * of exactly "1" does.
     */
    public static boolean isAnalyticsIntent(Intent intent) {
        if (intent != null && !"com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equals(intent.getAction())) {
            BaseBundle extras = intent.getExtras();
            if (extras == null) {
                return false;
            }
            return "1".equals(extras.getString("google.c.a.e"));
        }
        return false;
    }

    public static final void bindSourceOption(View view, int tint, SourceOption option, PickState pickState,
            PickerDialog dialog, int targetId, String tag, boolean visible) {
        LinearLayout layout = (LinearLayout) view.findViewById(targetId);
        layout.setVisibility(visible ? 0 : 8);
        View childAt = layout.getChildAt(0);
        ImageView icon;
        // Only an ImageView as the first child is tinted. Visibility 0 is VISIBLE and 8 is GONE.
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

    public static final void addChipView(MainActivity activity, CounterRef chipSelectedPos, LinearLayout chipBar,
            float dp, int selBg, CounterRef generation, ArrayList items, AdapterRef adapter, CounterRef offset,
            PickState hasMore, PickState isLoading, AdapterRef activeSource, TextView emptyText,
            ExecutorService bgExecutor, boolean allowImages, CounterRef pageCounter, boolean allowVideo,
            PickState musicProgressTriggered, AdapterRef loaderRef, String label, int pos) {
        TextView chip = new TextView(activity);
        chip.setText(label);
        chip.setGravity(17);
        int hp = (int) (14 * dp);
        chip.setPadding(hp, 0, hp, 0);
        chip.setTextSize(2, 14.0f);
        chip.setTag(Integer.valueOf(pos));
        // A chip is drawn selected when its position equals the currently selected chip position.
        // The position is also kept as the view tag.
        styleChip(dp, selBg, activity, chip, pos == chipSelectedPos.count);
        ChipClickListener listener = new ChipClickListener(chipSelectedPos, pos, chipBar, dp, selBg, activity,
                generation, items, adapter, offset, hasMore, isLoading, activeSource, emptyText, bgExecutor,
                allowImages, pageCounter, allowVideo, musicProgressTriggered, loaderRef);
        View chipView = chip;
        chipView.setOnClickListener(listener);
        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(-2, (int) (34 * dp));
        lp.setMarginEnd((int) (8 * dp));
        chipBar.addView(chipView, lp);
    }

    public static final void finishPick(FrameLayout videoConvertOverlay, ExecutorService bgExecutor,
            PickCallback pickCallback, PickState pickFinished, PickerDialog dialog, MainActivity activity,
            PickState musicProgressTriggered, List list) {
        // An empty pick does nothing and leaves the dialog open.
        if (list.isEmpty()) {
            return;
        }
        if (!list.isEmpty()) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                // If any item needs conversion, the whole list goes to the background task, and
                // the overlay stays visible until that task ends.
                if (((MediaItem) iterator.next()).requiresConversion()) {
                    videoConvertOverlay.setVisibility(0);
                    bgExecutor.execute(new VideoResolveTask(list, activity, musicProgressTriggered,
                            videoConvertOverlay, pickCallback, pickFinished, dialog));
                    return;
                }
            }
        }
        // The flag is already true by the time dismiss runs.
        pickFinished.flag = true;
        dialog.dismiss();
        // The result keeps the selection order.
        ArrayList<Uri> uris = new ArrayList<>(ListUtils.capacityFor(list));
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            uris.add(((MediaItem) iterator.next()).uri);
        }
        pickCallback.onPicked(uris.toArray(new Uri[0]));
    }

    public static final void maybeStartLoad(PickState isLoading, PickState hasMore, PickState musicProgressTriggered,
            CounterRef generation, CounterRef offset, CounterRef pageCounter, CounterRef chipSelectedPos,
            AdapterRef activeSource, AdapterRef adapter, AdapterRef loaderRef, TextView emptyText, ArrayList items,
            ExecutorService bgExecutor, MainActivity activity, boolean allowImages, boolean allowVideo) {
        // A new page starts only when no load is running and more rows may exist. The flag is set
        // before the task is queued, so a second call cannot queue a duplicate.
        if (!isLoading.flag && hasMore.flag) {
            isLoading.flag = true;
            // The generation is captured now. resetAndReload increments the live counter, so a
            // task's captured value differs from it once a reset has happened.
            int gen = generation.count;
            String source = (String) activeSource.value;
            // The gallery pages by how many items are already loaded. The other sources use the
            // separate offset counter.
            int start = ActivityUtils.areEqual(source, "gallery") ? items.size() : offset.count;
            if (items.isEmpty()) {
                emptyText.setText(activity.getString(2131820922));
                emptyText.setVisibility(0);
            }
            bgExecutor.execute(new PageLoadTask(start, source, activity, allowImages, pageCounter, allowVideo,
                    chipSelectedPos, musicProgressTriggered, gen, generation, isLoading, hasMore, items, emptyText,
                    offset, adapter, loaderRef));
        }
    }

    /**
     * Items are matched by id(), not by reference. Returns -1 when absent.
     */
    public static final int indexOfItem(ArrayList list, MediaItem other) {
        int size = list.size();
        int index = 0;
        int i = 0;
        while (i < size) {
            Object item = list.get(i);
            i++;
            if (((MediaItem) item).id().equals(other.id())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public static final void updateSelectionLabel(ArrayList list, TextView textView, MainActivity activity, float dp,
            int selBg) {
        boolean isEmpty = list.isEmpty();
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(14 * dp);
        background.setColor(isEmpty ? activity.getColor(2131100447) : selBg);
        textView.setBackground(background);
        // A non-empty selection uses white text on the selected background and shows the count.
        textView.setTextColor(!isEmpty ? -1 : activity.getColor(2131100450));
        textView.setText(!isEmpty ? activity.getString(2131820575, Integer.valueOf(list.size()))
                : activity.getString(2131820578));
    }

    public static final void styleChip(float dp, int selBg, MainActivity activity, TextView textView,
            boolean selected) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(17 * dp);
        background.setColor(!selected ? activity.getColor(2131100447) : selBg);
        textView.setBackground(background);
        textView.setTextColor(selected ? -1 : activity.getColor(2131100450));
    }

    public static final void resetAndReload(PickState hasMore, PickState isLoading, PickState musicProgressTriggered,
            CounterRef generation, CounterRef offset, CounterRef pageCounter, CounterRef chipSelectedPos,
            AdapterRef adapter, AdapterRef activeSource, AdapterRef loaderRef, TextView emptyText, ArrayList items,
            ExecutorService bgExecutor, MainActivity activity, boolean allowImages, boolean allowVideo) {
        // The generation is bumped before clearing, so any page started earlier carries a stale
        // generation.
        generation.count++;
        items.clear();
        Object adapterValue = adapter.value;
        if (adapterValue == null) {
            ActivityUtils.throwUninitialized("adapter");
            throw null;
        }
        ((MediaAdapter) adapterValue).refresh();
        offset.count = 0;
        hasMore.flag = true;
        // isLoading is forced off so that the reload below runs even while an older load is still
        // in flight.
        isLoading.flag = false;
        maybeStartLoad(isLoading, hasMore, musicProgressTriggered, generation, offset, pageCounter, chipSelectedPos,
                activeSource, adapter, loaderRef, emptyText, items, bgExecutor, activity, allowImages, allowVideo);
    }

    public static final void showGalleryPermissionView(View permissionView, RecyclerView grid,
            View limitedAccessBanner, MainActivity activity, ExecutorService bgExecutor, CounterRef generation,
            ArrayList items, AdapterRef adapter, CounterRef offset, PickState hasMore, PickState isLoading,
            AdapterRef activeSource, TextView emptyText, boolean allowImages, CounterRef pageCounter,
            boolean allowVideo, CounterRef chipSelectedPos, PickState musicProgressTriggered, AdapterRef loaderRef,
            CounterRef permissionCounter) {
        permissionView.setVisibility(8);
        grid.setVisibility(0);
        // The limited-access banner shows on API 34+ only when the user-selected permission is
        // granted but full image access is not.
        limitedAccessBanner.setVisibility(Build.VERSION.SDK_INT >= 34
                && Permissions.check(activity, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == 0
                && Permissions.check(activity, "android.permission.READ_MEDIA_IMAGES") != 0 ? 0 : 8);
        resetAndReload(hasMore, isLoading, musicProgressTriggered, generation, offset, pageCounter, chipSelectedPos,
                adapter, activeSource, loaderRef, emptyText, items, bgExecutor, activity, allowImages, allowVideo);
        bgExecutor.execute(new GalleryPermissionTask(activity, allowImages, pageCounter, allowVideo,
                permissionCounter, loaderRef));
    }

    public static final void updateSourceTabs(AdapterRef activeSource, ArrayList items, RecyclerView grid,
            View galleryView, View siteTabView, TextView galleryActionView, boolean allowImages, boolean allowVideo,
            TextView infoLabel, MainActivity activity, View limitedAccessBanner, View permissionView,
            CounterRef generation, AdapterRef adapter, TextView emptyText, LinkedHashMap sourceTabViews, int selBg,
            PickState sitePhotoLoaded, LinearLayout chipBar, ExecutorService bgExecutor, CounterRef chipSelectedPos,
            float dp, CounterRef offset, PickState hasMore, PickState isLoading, CounterRef pageCounter,
            PickState musicProgressTriggered, AdapterRef loaderRef, CounterRef permissionCounter, String source) {
        // Reselecting the active source while it has items only calls c0(0) and returns, without a
        // reload.
        if (source.equals(activeSource.value) && !items.isEmpty()) {
            grid.c0(0);
            return;
        }
        activeSource.value = source;
        for (Map.Entry entry : (Set<Map.Entry>) sourceTabViews.entrySet()) {
            String tab = (String) entry.getKey();
            ViewPair pair = (ViewPair) entry.getValue();
            boolean sel = ActivityUtils.areEqual(tab, activeSource.value);
            View circle = (View) pair.first;
            GradientDrawable background = new GradientDrawable();
            background.setShape(1);
            background.setColor(sel ? selBg : activity.getColor(2131100447));
            circle.setBackground(background);
            ViewPair iconAndLabel = (ViewPair) pair.second;
            ImageView icon = (ImageView) iconAndLabel.first;
            int labelColor = 2131100450;
            icon.setImageTintList(ColorStateList.valueOf(sel ? -1 : activity.getColor(2131100450)));
            TextView tvLabel = (TextView) iconAndLabel.second;
            if (!sel) {
                labelColor = 2131100449;
            }
            tvLabel.setTextColor(activity.getColor(labelColor));
        }
        galleryView.setVisibility(source.equals("gallery") ? 0 : 8);
        siteTabView.setVisibility(source.equals("site_photo") ? 0 : 8);
        galleryActionView.setVisibility(source.equals("gallery") && allowImages && allowVideo ? 0 : 8);
        galleryActionView.bringToFront();
        infoLabel.setVisibility(!source.equals("site_video") && !source.equals("music") ? 8 : 0);
        infoLabel.setText(activity.getString(source.equals("music") ? 2131820923 : 2131820926));
        limitedAccessBanner.setVisibility(8);
        permissionView.setVisibility(8);
        grid.setVisibility(0);
        // Site-photo chips are built only once. Later visits reuse them, and a single chip at
        // position 0 is added before the background task loads the rest.
        if (source.equals("site_photo") && !sitePhotoLoaded.flag) {
            sitePhotoLoaded.flag = true;
            chipBar.removeAllViews();
            String string = activity.getString(2131820916);
            addChipView(activity, chipSelectedPos, chipBar, dp, selBg, generation, items, adapter, offset, hasMore,
                    isLoading, activeSource, emptyText, bgExecutor, allowImages, pageCounter, allowVideo,
                    musicProgressTriggered, loaderRef, string, 0);
            bgExecutor.execute(new PhotoLoadTask(activity, musicProgressTriggered, chipSelectedPos, chipBar, dp,
                    selBg, generation, items, adapter, offset, hasMore, isLoading, activeSource, emptyText,
                    bgExecutor, allowImages, pageCounter, allowVideo, loaderRef));
        }
        if (source.equals("gallery")) {
            // showGalleryPermissionView reloads by itself, so this path returns and skips the
            // reload at the end.
            if (hasMediaPermission(activity)) {
                showGalleryPermissionView(permissionView, grid, limitedAccessBanner, activity, bgExecutor,
                        generation, items, adapter, offset, hasMore, isLoading, activeSource, emptyText, allowImages,
                        pageCounter, allowVideo, chipSelectedPos, musicProgressTriggered, loaderRef,
                        permissionCounter);
                return;
            }
            // Without media permission, the generation is still bumped and the items cleared, so
            // the grid is emptied before the permission view replaces it.
            generation.count++;
            items.clear();
            Object adapterValue = adapter.value;
            if (adapterValue == null) {
                ActivityUtils.throwUninitialized("adapter");
                throw null;
            }
            ((MediaAdapter) adapterValue).refresh();
            emptyText.setVisibility(8);
            grid.setVisibility(8);
            permissionView.setVisibility(0);
            return;
        }
        resetAndReload(hasMore, isLoading, musicProgressTriggered, generation, offset, pageCounter, chipSelectedPos,
                adapter, activeSource, loaderRef, emptyText, items, bgExecutor, activity, allowImages, allowVideo);
    }

    public static final void addSourceTab(MainActivity activity, LinearLayout sourceTabBar,
            LinkedHashMap sourceTabViews, float dp, String src, int iconRes, int labelRes,
            SourceFilter galleryFilter) {
        LinearLayout tab = new LinearLayout(activity);
        tab.setOrientation(1);
        tab.setGravity(1);
        tab.setLayoutParams(new LinearLayout.LayoutParams((int) (86 * dp), -2));
        tab.setClickable(true);
        tab.setFocusable(true);
        // sourceTabViews maps each source to a pair of (circle, (icon, label)). updateSourceTabs
        // casts to exactly this shape, and the LinkedHashMap keeps the tab order.
        tab.setOnClickListener(new TabClickListener(galleryFilter, (byte) 0));
        ViewGroup circle = new FrameLayout(activity);
        ImageView icon = new ImageView(activity);
        icon.setImageResource(iconRes);
        // Importance 2 (no) hides the icon from accessibility, since the label below carries the
        // text.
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
        ViewPair iconAndLabel = new ViewPair(icon, label);
        sourceTabViews.put(src, new ViewPair(circle, iconAndLabel));
    }

    /**
     * An already selected item, matched by id, is removed without any checks. New items are capped
     * at 10, except when a replacement leaves exactly one.
     */
    public static final void toggleSelection(ArrayList selectedItems, boolean exclusiveVideo, MainActivity activity,
            AdapterRef adapter, ArrayList allItems, TextView textView, float dp, int selBg, MediaItem item) {
        int idx = indexOfItem(selectedItems, item);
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
                        if (((MediaItem) selectedItems.get(i)).isVideo) {
                            replace = true;
                            break;
                        }
                    }
                }
            }
            if (replace) {
                selectedItems.clear();
                selectedItems.add(item);
            } else {
                if (selectedItems.size() >= 10) {
                    Toast.makeText(activity, activity.getString(2131820585, Integer.valueOf(10)), 0).show();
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
        ObservableAdapter observableAdapter = (ObservableAdapter) adapterValue;
        int size = allItems.size();
        // The whole list is notified with the "sel" payload, because selection order can change
        // badge state on items other than the tapped one.
        observableAdapter.observable.notifyChanged(0, "sel", size);
        updateSelectionLabel(selectedItems, textView, activity, dp, selBg);
    }

    // Mixes the bits of a hash code.
    public static int smear(int hashCode) {
        return (int) (Integer.rotateLeft((int) (hashCode * -862048943L), 15) * 461845907L);
    }

    public static int smearedHash(Object o) {
        // A null object hashes as 0, and smear(0) is 0.
        return smear(o == null ? 0 : o.hashCode());
    }

    public static void throwCast(Object o, String type) {
        String message = Strings.join3(o.getClass().getName(), " cannot be cast to ", type);
        ClassCastException e = new ClassCastException(message);
        ActivityUtils.sanitizeStackTrace(e, MediaPickerHelper.class.getName());
        throw e;
    }

    public static Bitmap loadThumbnail(ContentResolver resolver, MediaItem item, int size) throws IOException {
        Uri uri = item.uri;
        boolean isMediaStore = ActivityUtils.areEqual(uri.getAuthority(), "media");
        // Outside MediaStore, the image is read twice. The first pass decodes bounds only, and the
        // second decodes at the chosen sample size, because the first pass consumes the stream.
        int sampleSize = 1;
        if (!isMediaStore) {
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
            // The sample size doubles while both sides divided by the next size still reach the
            // requested size. For a 4000x3000 image and size 256, it stops at 8 (500x375), because
            // 16 would give a width of 250. If the bounds could not be read, the loop exits at
            // once and the sample size stays 1.
            while (true) {
                int outWidth = options.outWidth;
                int next = sampleSize * 2;
                if (outWidth / next < size || options.outHeight / next < size) {
                    break;
                }
                sampleSize = next;
            }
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
            // A provider that returns no stream yields a null bitmap rather than an exception.
            return null;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            return ResolverApi29.loadThumbnail(resolver, uri, new Size(size, size));
        }
        long id = ContentUris.parseId(uri);
        if (item.isVideo) {
            // Before API 29, the legacy MediaStore thumbnail lookup is used by row id. Kind 1 is
            // MINI_KIND.
            return MediaStore.Video.Thumbnails.getThumbnail(resolver, id, 1, null);
        }
        return MediaStore.Images.Thumbnails.getThumbnail(resolver, id, 1, null);
    }

    public static String toLowerCaseAscii(String s) {
        int length = s.length();
        for (int i = 0; i < length; i++) {
            // The same instance is returned when nothing changes. Copying starts at the first
            // uppercase letter, and non-ASCII letters are left as they are.
            char charAt = s.charAt(i);
            if (charAt >= 'A' && charAt <= 'Z') {
                char[] chars = s.toCharArray();
                for (; i < length; i++) {
                    char c = chars[i];
                    if (c >= 'A' && c <= 'Z') {
                        chars[i] = (char) (c ^ 0x20);
                    }
                }
                return String.valueOf(chars);
            }
        }
        return s;
    }

    public static String toUpperCaseAscii(String s) {
        int length = s.length();
        for (int i = 0; i < length; i++) {
            // The same instance is returned when nothing changes. XOR with 0x20 flips only ASCII
            // lowercase letters to uppercase.
            char charAt = s.charAt(i);
            if (charAt >= 'a' && charAt <= 'z') {
                char[] chars = s.toCharArray();
                for (; i < length; i++) {
                    char c = chars[i];
                    if (c >= 'a' && c <= 'z') {
                        chars[i] = (char) (c ^ 0x20);
                    }
                }
                return String.valueOf(chars);
            }
        }
        return s;
    }

    public static Context wrapWithTheme(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        int themeId = array.getResourceId(0, 0);
        array.recycle();
        // A context that already carries the same theme is returned unwrapped, so repeated calls
        // do not stack wrappers.
        int alreadyThemed = context instanceof ThemedContext && ((ThemedContext) context).themeResId == themeId ? 1 : 0;
        if (themeId != 0 && alreadyThemed == 0) {
            ThemedContext themed = new ThemedContext(context, themeId);
            TypedArray themeArray = context.obtainStyledAttributes(attrs, themeAttrs);
            int androidTheme = themeArray.getResourceId(0, 0);
            int appTheme = themeArray.getResourceId(1, 0);
            themeArray.recycle();
            // android:theme takes precedence over the second theme attribute, which is used only
            // when the first is unset.
            if (androidTheme == 0) {
                androidTheme = appTheme;
            }
            if (androidTheme != 0) {
                themed.getTheme().applyStyle(androidTheme, true);
            }
            return themed;
        }
        return context;
    }

    public static void checkArity(int arity, Object o) {
        // Each function type has a fixed arity, and SourceFilter counts as arity 0. A mismatch
        // throws ClassCastException naming the expected FunctionN type.
        if (!(o instanceof FunctionMarker) || (o instanceof ArityFunction ? ((ArityFunction) o).getArity()
                : o instanceof SourceFilter ? 0 : o instanceof OneArgFunction ? 1 : o instanceof TwoArgFunction ? 2
                : o instanceof ThreeArgFunction ? 3 : -1) != arity) {
            throwCast(o, "kotlin.jvm.functions.Function" + arity);
            throw null;
        }
    }

    public static CompositeValue compose(LeadingPart first, LeadingPart second, TrailingPart third,
            TrailingPart fourth) {
        return new CompositeValue(first, second, third, fourth);
    }

    /**
     * The shared preference overrides the manifest meta-data, and false is the default when
     * neither is set. Flag 128 is GET_META_DATA, which is needed for metaData to be filled.
     */
    public static boolean isBigQueryExportEnabled() {
        try {
            MessagingApp.getInstance();
        } catch (IllegalStateException e) {
            Log.i("FirebaseMessaging",
                    "FirebaseApp has not being initialized. Device might be in direct boot mode. Skip exporting delivery metrics to Big Query");
            return false;
        }
        MessagingApp app = MessagingApp.getInstance();
        app.checkNotDeleted();
        Context context = app.context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.firebase.messaging", 0);
        if (sharedPreferences.contains("export_to_big_query")) {
            return sharedPreferences.getBoolean("export_to_big_query", false);
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
                if (applicationInfo != null) {
                    BaseBundle metaData = applicationInfo.metaData;
                    if (metaData != null && metaData.containsKey("delivery_metrics_exported_to_big_query_enabled")) {
                        return applicationInfo.metaData.getBoolean("delivery_metrics_exported_to_big_query_enabled",
                                false);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {}
        return false;
    }

    public static final void enableSavedStateHandles(SavedStateOwner owner) {
        LifecycleState state = owner.getLifecycle().currentState;
        // Must run while the lifecycle is INITIALIZED or CREATED. In any later state, it reports a
        // failed requirement.
        if (state != LifecycleState.INITIALIZED && state != LifecycleState.CREATED) {
            Errors.illegalArgument("Failed requirement.");
            return;
        }
        Iterator iterator = ((ProviderMap) owner.getSavedStateRegistry().components).iterator();
        String key;
        SavedStateProvider provider;
        do {
            ProviderIterator providerIterator = (ProviderIterator) iterator;
            if (!providerIterator.hasNext()) {
                provider = null;
                break;
            }
            Map.Entry entry = (Map.Entry) providerIterator.next();
            key = (String) entry.getKey();
            provider = (SavedStateProvider) entry.getValue();
        } while (!ActivityUtils.areEqual(key, "androidx.lifecycle.internal.SavedStateHandlesProvider"));
        // The provider is registered and the attacher observer added only when no provider exists
        // under that key, so repeated calls register once.
        if (provider == null) {
            HandlesProvider handlesProvider = new HandlesProvider(owner.getSavedStateRegistry(),
                    (ViewModelOwner) owner);
            owner.getSavedStateRegistry().registerSavedStateProvider(
                    "androidx.lifecycle.internal.SavedStateHandlesProvider", handlesProvider);
            owner.getLifecycle().addObserver(new SavedStateHandleAttacher(handlesProvider));
        }
    }

    // Compares two strings, ignoring the case of ASCII letters only.
    public static boolean equalsIgnoreCaseAscii(String s, String other) {
        // A null s throws at length(). A null other throws too unless s is the same reference.
        int length = s.length();
        if (s != other) {
            if (length == other.length()) {
                for (int i = 0; i < length; i++) {
                    char charAt = s.charAt(i);
                    char otherChar = other.charAt(i);
                    if (charAt != otherChar) {
                        // OR-ing 0x20 folds 'A'..'Z' onto 'a'..'z', and subtracting 'a' maps
                        // letters to 0..25. Any other char wraps to 26 or more as a char, so two
                        // different chars match only if both are the same letter. For example, 'A'
                        // and 'a' both give 0, while '@' gives 0xFFFF.
                        char c = (char) ((charAt | 0x20) - 97);
                        if (c >= '\u001a' || c != (char) ((otherChar | 0x20) - 97)) {
                            return false;
                        }
                    }
                }
                return true;
            }
            return false;
        }
        return true;
    }

    public static boolean mapEquals(Map map, Object o) {
        if (map == o) {
            return true;
        }
        if (o instanceof Map) {
            Map other = (Map) o;
            // Any Map compares equal when its entries match, whatever its class.
            return map.entrySet().equals(other.entrySet());
        }
        return false;
    }

    public static FontCandidate findBestFont(FontCandidate[] fonts, int style) {
        // Style bit 1 asks for bold (weight 700 instead of 400), and bit 2 asks for italic.
        int targetWeight = (style & 1) == 0 ? 400 : 700;
        boolean italic = (style & 2) != 0;
        FontCandidate best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontCandidate font : fonts) {
            // Weight distance is doubled and an italic mismatch adds 1. A closer weight therefore
            // always wins, and italic only decides between equal distances. For example, a bold
            // request prefers 700 italic (score 1) over 400 upright (score 600).
            int score = Math.abs(font.weight - targetWeight) * 2 + (font.italic == italic ? 0 : 1);
            // The strict comparison keeps the earliest font on a tie. An empty array returns null.
            if (best == null || bestScore > score) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }

    // Walks the segment list to the first live segment with an id of at least the given one,
    // appending new segments as needed; returns the closed sentinel if the list is closed.
    public static final Object findSegmentOrClosed(Segment start, long id, TwoArgFunction createSegment) {
        while (true) {
            Segment current = start;
            while (true) {
                // A removed segment is skipped even if its id is high enough. Only a live segment
                // with id >= the requested id is returned.
                if (current.id >= id && !current.isRemoved()) {
                    return current;
                }
                Object next = UnsafeHolder.unsafe.getObjectVolatile(current, ConcurrentNode.nextOffset);
                Sentinel closed = closedSentinel;
                // The closed sentinel sits in a next slot in place of a segment. Once it is seen,
                // no segment past this point can exist, so it is handed back to the caller.
                if (next == closed) {
                    return closed;
                }
                start = (Segment) next;
                if (start != null) {
                    break;
                }
                // The new segment's id is exactly one past the current tail, so ids along the list
                // stay consecutive however many threads append.
                Segment created = (Segment) createSegment.invoke(current.id + 1L, current);
                Unsafe unsafe;
                long offset;
                do {
                    unsafe = UnsafeHolder.unsafe;
                    offset = ConcurrentNode.nextOffset;
                    // Only the thread whose compare-and-swap turns the null next into the new
                    // segment links it. A losing thread drops its own segment and follows the
                    // winner's.
                    if (unsafe.compareAndSwapObject(current, offset, null, created)) {
                        // A tail segment that was marked removed could not be unlinked while it
                        // had no successor. Now that it has one, remove is retried.
                        if (current.isRemoved()) {
                            current.remove();
                        }
                        current = created;
                        break;
                    }
                } while (unsafe.getObjectVolatile(current, offset) == null);
            }
        }
    }

    /**
     * Rounds half away from zero into whole seconds, milliseconds or microseconds and right-aligns
     * the result to width 6. For example, 1,234,567 ns becomes "  1 ms" and 999,500 ns becomes "
     * 1 ms" rather than "1000 µs".
     */
    public static final String formatDuration(long nanos) {
        // Negative values subtract the half unit instead of adding it, because integer division
        // truncates toward zero. The seconds label carries a trailing space so all three units are
        // three characters wide.
        return String.format("%6s",
                Arrays.copyOf(new Object[]{nanos <= -999500000L ? (nanos - 500000000L) / 1000000000L + " s "
                : nanos <= -999500L ? (nanos - 500000L) / 1000000L + " ms"
                : nanos <= 0L ? (nanos - 500L) / 1000L + " \u00b5s"
                : nanos < 999500L ? (nanos + 500L) / 1000L + " \u00b5s"
                : nanos < 999500000L ? (nanos + 500000L) / 1000000L + " ms"
                : (nanos + 500000000L) / 1000000000L + " s "}, 1));
    }

    public static final Object getOrDefault(KeyValueStore store, StoreKey key, Serializable fallback) {
        Object value = store.values.get(key);
        // Stored byte arrays are returned as copies, so callers cannot change the stored value. A
        // missing key or a null value yields the fallback.
        if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            value = Arrays.copyOf(bytes, bytes.length);
        }
        if (value == null) {
            return fallback;
        }
        return value;
    }

    /**
     * Returns the last value actually reached by stepping from start toward end. For example, 0 to
     * 10 by 3 gives 9, 1 to 10 by 3 gives 10, and 10 down to 0 by -3 gives 1. A zero step reports
     * an error and yields 0.
     */
    public static final int getProgressionLastElement(int start, int end, int step) {
        if (step > 0) {
            if (start < end) {
                int endMod = end % step;
                // Java's % can be negative for negative operands. Adding the step once brings each
                // remainder into [0, step) before the remainders are compared.
                int endRem = endMod < 0 ? endMod + step : endMod;
                int startMod = start % step;
                int diff = (endRem - (startMod < 0 ? startMod + step : startMod)) % step;
                return end - (diff < 0 ? diff + step : diff);
            }
        } else {
            if (step >= 0) {
                Errors.illegalArgument("Step is zero.");
                return 0;
            }
            if (start > end) {
                int positiveStep = -step;
                int startMod = start % positiveStep;
                int startRem = startMod < 0 ? startMod + positiveStep : startMod;
                int endMod = end % positiveStep;
                int diff = (startRem - (endMod < 0 ? endMod + positiveStep : endMod)) % positiveStep;
                return (diff < 0 ? diff + positiveStep : diff) + end;
            }
        }
        // An empty progression, where start is already past end in the step's direction, returns
        // end unchanged.
        return end;
    }

    public static final HandlesViewModel getHandlesViewModel(ViewModelOwner owner) {
        ArrayList list = new ArrayList<>();
        ClassReference reference = new ClassReferenceImpl(HandlesViewModel.class);
        list.add(new Initializer(Objects.requireNonNull(reference.resolve())));
        Initializer[] initializers;
        InitializerFactory factory = new InitializerFactory(
                (Initializer[]) Arrays.copyOf(initializers = (Initializer[]) list.toArray(new Initializer[0]),
                        initializers.length), (byte) 26);
        // A fixed key means every call on the same store returns the same view model instance.
        return (HandlesViewModel) new SharedFactory(owner.getStore(), factory,
                owner instanceof DefaultExtrasOwner ? ((DefaultExtrasOwner) owner).getDefaultExtras()
                        : EmptyExtras.INSTANCE)
                .getViewModel(HandlesViewModel.class, "androidx.lifecycle.internal.SavedStateHandlesVM");
    }

    /**
     * Any single granted permission is enough. On API 34+, this includes partial access to
     * user-selected media. The value 0 means granted.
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
            if (Permissions.check(context, permissions[i]) == 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWatchDevice(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Feature lookups are cached in static fields for the life of the process and queried only
        // on the first call.
        if (watchFeatureCache == null) {
            watchFeatureCache = packageManager.hasSystemFeature("android.hardware.type.watch");
        }
        Boolean cnGoogle = cnGoogleFeatureCache;
        if (cnGoogle == null) {
            cnGoogle = context.getPackageManager().hasSystemFeature("cn.google");
            cnGoogleFeatureCache = cnGoogle;
        }
        return cnGoogle && (!PlatformInfo.isLegacyBuild() || Build.VERSION.SDK_INT >= 30);
    }

    public static List listOf(Object o) {
        // The returned list is immutable.
        return Collections.singletonList(o);
    }

    public static final void logTask(QueuedTask task, TaskQueue queue, String message) {
        // The message is left-aligned in 22 columns so that task names line up in the log.
        TaskRunner.logger.fine(new StringBuilder(queue.name).append(' ')
                .append(String.format("%-22s", Arrays.copyOf(new Object[]{message}, 1)))
                .append(": ").append(task.name).toString());
    }

    public static void reportMessageDelivery(Intent intent) {
        if (isAnalyticsIntent(intent)) {
            logToAnalytics("_nr", intent.getExtras());
        }
        int priorityValue = 0;
        // Delivery metrics are exported only for intents that are not direct-boot deliveries, and
        // only when BigQuery export is enabled.
        if (intent != null && !"com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equals(intent.getAction())
                ? isBigQueryExportEnabled() : false) {
            TransportProvider transportProvider = (TransportProvider) FirebaseMessaging.m.get();
            if (transportProvider == null) {
                Log.e("FirebaseMessaging",
                        "TransportFactory is null. Skip exporting message delivery metrics to Big Query");
                return;
            }
            String topic = null;
            DeliveryEvent event = null;
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    extras = Bundle.EMPTY;
                }
                // The TTL may arrive as an Integer or a String. Anything else, or an unparsable
                // string, counts as 0.
                Object ttlValue = extras.get("google.ttl");
                int ttl;
                if (ttlValue instanceof Integer) {
                    ttl = (Integer) ttlValue;
                } else if (ttlValue instanceof String) {
                    try {
                        ttl = Integer.parseInt((String) ttlValue);
                    } catch (NumberFormatException e) {
                        Log.w("FirebaseMessaging", "Invalid TTL: " + ttlValue);
                        ttl = 0;
                    }
                } else {
                    ttl = 0;
                }
                String instanceId = extras.getString("google.to");
                // Without a "google.to" target, the installation id is fetched synchronously, and
                // any failure is rethrown as a RuntimeException.
                if (TextUtils.isEmpty(instanceId)) {
                    try {
                        if (false) {
                            throw (ExecutionException) null;
                        }
                        if (false) {
                            throw (InterruptedException) null;
                        }
                        MessagingApp defaultApp = MessagingApp.getInstance();
                        Object lock = InstallationsService.LOCK;
                        defaultApp.checkNotDeleted();
                        instanceId = (String) MiscUtils.awaitResult(
                                ((InstallationsService) defaultApp.components.get(InstallationsApi.class)).getId());
                    } catch (ExecutionException | InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                MessagingApp app = MessagingApp.getInstance();
                app.checkNotDeleted();
                String packageName = app.context.getPackageName();
                MessageKind kind = MessageBundles.isNotification(extras) ? MessageKind.DISPLAY_NOTIFICATION
                        : MessageKind.DATA_MESSAGE;
                String priority = extras.getString("google.delivered_priority");
                int priorityLevel;
                // The delivered priority wins. Without it, a reduced-priority flag of "1" counts
                // as normal, and otherwise the requested priority is used.
                resolvePriority: {
                    if (priority == null) {
                        if ("1".equals(extras.getString("google.priority_reduced"))) {
                            priorityLevel = 2;
                            break resolvePriority;
                        }
                        priority = extras.getString("google.priority");
                    }
                    if ("high".equals(priority)) {
                        priorityLevel = 1;
                    } else if (!"normal".equals(priority)) {
                        priorityLevel = 0;
                    } else {
                        priorityLevel = 2;
                    }
                }
                // Normal maps to 5, high to 10, and anything else keeps 0.
                if (priorityLevel == 2) {
                    priorityValue = 5;
                } else if (priorityLevel == 1) {
                    priorityValue = 10;
                }
                String messageId = extras.getString("google.message_id");
                if (messageId == null) {
                    messageId = extras.getString("message_id");
                }
                String messageIdValue = messageId != null ? messageId : "";
                String from = extras.getString("from");
                // Only a "from" that starts with "/topics/" is reported as a topic. Missing string
                // fields are sent as empty strings.
                if (from != null && from.startsWith("/topics/")) {
                    topic = from;
                }
                String topicValue = topic != null ? topic : "";
                String collapseKey = extras.getString("collapse_key");
                String collapseKeyValue = collapseKey != null ? collapseKey : "";
                String analyticsLabel = extras.getString("google.c.a.m_l");
                String analyticsLabelValue = analyticsLabel != null ? analyticsLabel : "";
                String composerLabel = extras.getString("google.c.a.c_l");
                String composerLabelValue = composerLabel != null ? composerLabel : "";
                long projectNumber;
                // The project number comes from the first usable source: the sender id extra, then
                // the configured sender id, then the app id.
                parseProjectNumber: {
                    if (extras.containsKey("google.c.sender.id")) {
                        try {
                            projectNumber = Long.parseLong(extras.getString("google.c.sender.id"));
                            break parseProjectNumber;
                        } catch (NumberFormatException e) {
                            Log.w("FirebaseMessaging", "error parsing project number", e);
                        }
                    }
                    MessagingApp optionsApp = MessagingApp.getInstance();
                    AppOptions options = optionsApp.options;
                    optionsApp.checkNotDeleted();
                    String senderId = options.senderId;
                    if (senderId != null) {
                        try {
                            projectNumber = Long.parseLong(senderId);
                            break parseProjectNumber;
                        } catch (NumberFormatException e) {
                            Log.w("FirebaseMessaging", "error parsing sender ID", e);
                        }
                    }
                    optionsApp.checkNotDeleted();
                    String appId = options.appId;
                    if (!appId.startsWith("1:")) {
                        try {
                            projectNumber = Long.parseLong(appId);
                        } catch (NumberFormatException e) {
                            Log.w("FirebaseMessaging", "error parsing app ID", e);
                            projectNumber = 0L;
                        }
                    } else {
                        // An app id of the form "1:<number>:..." yields its second part. For
                        // example, "1:1234:android:x" gives 1234, and an empty or unparsable part
                        // gives 0.
                        String[] parts = appId.split(":");
                        if (parts.length >= 2) {
                            String projectPart = parts[1];
                            if (!projectPart.isEmpty()) {
                                try {
                                    projectNumber = Long.parseLong(projectPart);
                                } catch (NumberFormatException e) {
                                    Log.w("FirebaseMessaging", "error parsing app ID", e);
                                    projectNumber = 0L;
                                }
                            } else {
                                projectNumber = 0L;
                            }
                        } else {
                            projectNumber = 0L;
                        }
                    }
                }
                // Negative project numbers are reported as 0.
                long projectId = projectNumber > 0L ? projectNumber : 0L;
                event = new DeliveryEvent(projectId, messageIdValue, instanceId, kind, packageName, collapseKeyValue,
                        priorityValue, ttl, topicValue, analyticsLabelValue, composerLabelValue);
            }
            if (event != null) {
                try {
                    // The product id defaults to 111881503 when the intent does not carry one.
                    Integer productIdValue = intent.getIntExtra("google.product_id", 111881503);
                    ProductId productId = new ProductId(productIdValue);
                    EncodingName encoding = new EncodingName("proto");
                    PayloadTransformer transformer = new PayloadTransformer((byte) 8);
                    TransportProviderImpl providerImpl = (TransportProviderImpl) transportProvider;
                    Set supportedEncodings = providerImpl.supportedEncodings;
                    if (!supportedEncodings.contains(encoding)) {
                        throw new IllegalArgumentException(String.format(
                                "%s is not supported byt this factory. Supported encodings are: %s.", encoding,
                                supportedEncodings));
                    }
                    SharedFactory transport = new SharedFactory(providerImpl.backendName, encoding, transformer,
                            providerImpl.runtime);
                    EventPayload payload = new EventPayload(event);
                    transport.send(new EncodedEvent(payload, productId));
                } catch (RuntimeException e) {
                    Log.w("FirebaseMessaging", "Failed to send big query analytics payload.", e);
                }
            }
        }
    }

    public static void logToAnalytics(String eventName, Bundle bundle) {
        try {
            MessagingApp.getInstance();
        } catch (IllegalStateException e) {
            Log.e("FirebaseMessaging", "Default FirebaseApp has not been initialized. Skip logging event to GA.");
            return;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        BaseBundle params = new Bundle();
        String campaignId = bundle.getString("google.c.a.c_id");
        if (campaignId != null) {
            params.putString("_nmid", campaignId);
        }
        String composerLabel = bundle.getString("google.c.a.c_l");
        if (composerLabel != null) {
            params.putString("_nmn", composerLabel);
        }
        String messageLabel = bundle.getString("google.c.a.m_l");
        if (!TextUtils.isEmpty(messageLabel)) {
            params.putString("label", messageLabel);
        }
        String messageChannel = bundle.getString("google.c.a.m_c");
        if (!TextUtils.isEmpty(messageChannel)) {
            params.putString("message_channel", messageChannel);
        }
        String topic = bundle.getString("from");
        String deviceTime = null;
        // A "from" value that is not a topic path is not logged as a topic.
        if (topic == null || !topic.startsWith("/topics/")) {
            topic = null;
        }
        if (topic != null) {
            params.putString("_nt", topic);
        }
        String timestamp = bundle.getString("google.c.a.ts");
        if (timestamp != null) {
            try {
                params.putInt("_nmt", Integer.parseInt(timestamp));
            } catch (NumberFormatException e) {
                Log.w("FirebaseMessaging", "Error while parsing timestamp in GCM event", e);
            }
        }
        if (bundle.containsKey("google.c.a.udt")) {
            deviceTime = bundle.getString("google.c.a.udt");
        }
        if (deviceTime != null) {
            try {
                params.putInt("_ndt", Integer.parseInt(deviceTime));
            } catch (NumberFormatException e) {
                Log.w("FirebaseMessaging", "Error while parsing use_device_time in GCM event", e);
            }
        }
        String messageType = MessageBundles.isNotification(bundle) ? "display" : "data";
        // The display/data kind is attached only to the "_nr" and "_nf" events.
        if ("_nr".equals(eventName) || "_nf".equals(eventName)) {
            params.putString("_nmc", messageType);
        }
        if (Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Logging to scion event=" + eventName + " scionPayload=" + params);
        }
        MessagingApp app = MessagingApp.getInstance();
        app.checkNotDeleted();
        if (app.components.get(AnalyticsBridge.class) == null) {
            Log.w("FirebaseMessaging", "Unable to log event: analytics library is missing");
            return;
        }
        Errors.fail();
    }

    public static CachePolicy parseCacheControl(HeaderList headers) {
        int size = headers.size();
        int canUseHeaderValue = 1;
        String headerValue = null;
        boolean noCache = false;
        boolean noStore = false;
        int maxAgeSeconds = -1;
        int sMaxAgeSeconds = -1;
        boolean isPrivate = false;
        boolean isPublic = false;
        boolean mustRevalidate = false;
        int maxStaleSeconds = -1;
        int minFreshSeconds = -1;
        boolean onlyIfCached = false;
        boolean noTransform = false;
        boolean immutable = false;
        for (int index = 0; index < size; index++) {
            String name = headers.name(index);
            String value = headers.value(index);
            if (StringExt.equalsIgnoreCase(name, "Cache-Control")) {
                if (headerValue == null) {
                    headerValue = value;
                } else {
                    canUseHeaderValue = 0;
                }
            } else {
                if (!StringExt.equalsIgnoreCase(name, "Pragma")) {
                    continue;
                }
                canUseHeaderValue = 0;
            }
            int pos = 0;
            while (pos < value.length()) {
                int length = value.length();
                int tokenEnd = pos;
                while (true) {
                    if (tokenEnd >= length) {
                        tokenEnd = value.length();
                        break;
                    }
                    // A directive name runs until '=', ',' or ';', or to the end of the value.
                    if (TextExt.containsChar("=,;", value.charAt(tokenEnd))) {
                        break;
                    }
                    tokenEnd++;
                }
                String directive = TextExt.trim(value.substring(pos, tokenEnd)).toString();
                String parameter;
                // Only an '=' introduces a parameter. After ',' or ';' the directive has no
                // parameter, and parsing resumes past that separator.
                if (tokenEnd != value.length() && value.charAt(tokenEnd) != ',' && value.charAt(tokenEnd) != ';') {
                    tokenEnd++;
                    byte[] emptyBytes = HttpUtils.EMPTY_BYTES;
                    int valueLength = value.length();
                    while (true) {
                        if (tokenEnd >= valueLength) {
                            tokenEnd = value.length();
                            break;
                        }
                        char charAt = value.charAt(tokenEnd);
                        if (charAt != ' ' && charAt != '\t') {
                            break;
                        }
                        tokenEnd++;
                    }
                    // A quoted parameter is taken up to the next quote without trimming. An
                    // unquoted one runs to the next ',' or ';' and is trimmed.
                    if (tokenEnd < value.length() && value.charAt(tokenEnd) == '"') {
                        tokenEnd++;
                        int closingQuote = TextExt.indexOfChar(value, '"', tokenEnd, 4);
                        parameter = value.substring(tokenEnd, closingQuote);
                        pos = closingQuote + 1;
                    } else {
                        int paramLength = value.length();
                        pos = tokenEnd;
                        while (true) {
                            if (pos >= paramLength) {
                                pos = value.length();
                                break;
                            }
                            if (TextExt.containsChar(",;", value.charAt(pos))) {
                                break;
                            }
                            pos++;
                        }
                        parameter = TextExt.trim(value.substring(tokenEnd, pos)).toString();
                    }
                } else {
                    tokenEnd++;
                    pos = tokenEnd;
                    parameter = null;
                }
                // Directive names are matched case-insensitively. Unknown directives are ignored.
                if ("no-cache".equalsIgnoreCase(directive)) {
                    noCache = true;
                } else if ("no-store".equalsIgnoreCase(directive)) {
                    noStore = true;
                } else if ("max-age".equalsIgnoreCase(directive)) {
                    maxAgeSeconds = HttpUtils.toNonNegativeInt(-1, parameter);
                } else if ("s-maxage".equalsIgnoreCase(directive)) {
                    sMaxAgeSeconds = HttpUtils.toNonNegativeInt(-1, parameter);
                } else if ("private".equalsIgnoreCase(directive)) {
                    isPrivate = true;
                } else if ("public".equalsIgnoreCase(directive)) {
                    isPublic = true;
                } else if ("must-revalidate".equalsIgnoreCase(directive)) {
                    mustRevalidate = true;
                } else if ("max-stale".equalsIgnoreCase(directive)) {
                    // A max-stale with no usable number defaults to Integer.MAX_VALUE, meaning any
                    // staleness. The other numeric directives default to -1, meaning absent.
                    maxStaleSeconds = HttpUtils.toNonNegativeInt(Integer.MAX_VALUE, parameter);
                } else if ("min-fresh".equalsIgnoreCase(directive)) {
                    minFreshSeconds = HttpUtils.toNonNegativeInt(-1, parameter);
                } else if ("only-if-cached".equalsIgnoreCase(directive)) {
                    onlyIfCached = true;
                } else if ("no-transform".equalsIgnoreCase(directive)) {
                    noTransform = true;
                } else if ("immutable".equalsIgnoreCase(directive)) {
                    immutable = true;
                }
            }
        }
        String rawValue = canUseHeaderValue == 0 ? null : headerValue;
        return new CachePolicy(noCache, noStore, maxAgeSeconds, sMaxAgeSeconds, isPrivate, isPublic, mustRevalidate,
                maxStaleSeconds, minFreshSeconds, onlyIfCached, noTransform, immutable, rawValue);
    }

    public static ArrayList queryMediaPage(ContentResolver resolver, int offset, boolean allowImages,
            boolean allowVideo) throws IOException {
        // Returns one page of at most 90 images and/or videos, newest first by date_added,
        // starting at the given row offset.
        Uri filesUri = MediaStore.Files.getContentUri("external");
        ArrayList mediaTypes = new ArrayList<>();
        if (allowImages) {
            // Media type 1 is an image and 3 is a video in MediaStore.Files.
            mediaTypes.add(Integer.valueOf(1));
        }
        if (allowVideo) {
            mediaTypes.add(Integer.valueOf(3));
        }
        String selection = Strings.join3("media_type IN (",
                CollectionExt.joinToString(mediaTypes, ",", null, null, null, 62), ")");
        int sdk = Build.VERSION.SDK_INT;
        int hasDuration;
        if (sdk >= 29) {
            hasDuration = 1;
        } else {
            hasDuration = 0;
        }
        // The duration column is requested only on API 29 and above. Elsewhere, and when the value
        // is null, items get a duration of 0.
        String[] projection = hasDuration != 0 ? new String[]{"_id", "media_type", "duration"}
                : new String[]{"_id", "media_type"};
        Cursor cursor;
        // On API 30 and above, limit, offset and sort are passed as query arguments, with
        // direction 1 meaning descending. Older versions get them appended to the sort-order
        // string.
        if (sdk >= 30) {
            Bundle bundle = new Bundle();
            bundle.putString("android:query-arg-sql-selection", selection);
            bundle.putStringArray("android:query-arg-sort-columns", new String[]{"date_added"});
            bundle.putInt("android:query-arg-sort-direction", 1);
            bundle.putInt("android:query-arg-limit", 90);
            bundle.putInt("android:query-arg-offset", offset);
            cursor = ResolverApi30.query(resolver, filesUri, projection, bundle);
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
                    Uri uri = ContentUris.withAppendedId(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    // getColumnIndex gives -1 when the column is absent, which also falls back to
                    // 0.
                    long duration = colDur >= 0 && !cursor.isNull(colDur) ? cursor.getLong(colDur) : 0L;
                    out.add(new MediaItem(uri, isVideo, duration, "", 0, "", "", ""));
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    Closeables.closeFinally(cursor, e);
                }
            }
            // The cursor is closed on both the normal and the failing path before the list is
            // returned.
            cursor.close();
            return out;
        }
        return out;
    }

    // Binary search over the segment directory for the segment holding the given byte position.
    public static final int segmentIndex(SegmentedBytes bytes, int pos) {
        // The directory holds, for each segment, the exclusive end offset of its bytes. Only the
        // first segments.length entries are searched.
        int[] directory = bytes.directory;
        // Searching for pos + 1 maps a position to the segment whose end lies past it. With ends
        // {3, 7, 10}, pos 2 gives key 3 and an exact hit at index 0. Pos 3 gives key 4, a miss,
        // and index 1.
        int key = pos + 1;
        int high = bytes.segments.length - 1;
        int low = 0;
        int mid;
        while (true) {
            if (low > high) {
                mid = -low - 1;
                break;
            }
            // The unsigned shift keeps the midpoint correct even if low + high overflows an int.
            mid = low + high >>> 1;
            int midValue = directory[mid];
            if (midValue < key) {
                low = mid + 1;
                continue;
            }
            if (midValue <= key) {
                break;
            }
            high = mid - 1;
        }
        if (mid >= 0) {
            return mid;
        }
        // On a miss, mid holds -(insertion point) - 1, and the complement turns it back into the
        // insertion point. That index is the first segment whose end exceeds pos.
        return ~mid;
    }

    public static void setDecorFitsSystemWindows(Window window, boolean fits) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 35) {
            DecorFitsCompat.applyApi35(window, fits);
            return;
        }
        if (sdk >= 30) {
            DecorFitsCompat.applyApi30(window, fits);
            return;
        }
        View decorView = window.getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // Before API 30, fitting clears and not fitting sets the layout flags 0x100, 0x200 and
        // 0x400 (stable, hide navigation, fullscreen). Other system UI bits are kept.
        decorView.setSystemUiVisibility(fits ? systemUiVisibility & ~0x700 : systemUiVisibility | 0x700);
    }

    /**
     * On this class it always throws. The font-info path exists only on API 29 and above.
     */
    public Typeface createFromFontInfoWithFallback(Context context, List fonts, int style) {
        throw new IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+");
    }

    public Typeface createFromResourceFile(Context context, Resources resources, int id, String path, int style) {
        File file = MiscUtils.createTempFile(context);
        if (file == null) {
            return null;
        }
        // The temp file is deleted on every path. A RuntimeException or a failed copy yields null,
        // while other throwables propagate.
        copyFont: {
            Typeface typeface;
            try {
                if (!MiscUtils.copyResourceToFile(file, resources, id)) {
                    break copyFont;
                }
                typeface = Typeface.createFromFile(file.getPath());
            } catch (RuntimeException e) {
                file.delete();
                return null;
            } catch (Throwable e) {
                file.delete();
                throw e;
            }
            file.delete();
            return typeface;
        }
        file.delete();
        return null;
    }

    public abstract Typeface createFromFamilyEntry(Context context, FontFamilyEntry entry, Resources resources,
            int style);

    public abstract Typeface createFromFonts(Context context, FontCandidate[] fonts, int style);
}
