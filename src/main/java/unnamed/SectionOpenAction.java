/*
 * Task that runs MediaPickerHelper.updateSourceTabs for one section key chosen by mode, passing
 * along every captured view, flag and holder. The constructor only stores its thirty arguments and
 * run does nothing else, so all the work and every state change happen inside updateSourceTabs and
 * on the objects handed to it.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

import ru.lorvilia.app.MainActivity;

public final class SectionOpenAction implements Task {
    /**
     * Selects the section key: 0 gives "site_video", 1 gives "gallery", 2 gives "music", and any
     * other value gives "site_photo".
     */
    public final byte mode;
    public final ListHolder activeSource;
    /**
     * The same list instance is handed over, so edits made by the callee show up in the caller's
     * list.
     */
    public final ArrayList items;
    public final RecyclerView grid;
    public final View galleryView;
    public final View siteTabView;
    public final TextView galleryActionView;
    public final boolean allowImages;
    public final boolean allowVideo;
    public final TextView infoLabel;
    /**
     * A strong reference, so the activity stays reachable for as long as this task is held.
     */
    public final MainActivity activity;
    public final View limitedAccessBanner;
    public final View permissionView;
    /**
     * The IndexHolder, BooleanHolder and ListHolder fields are shared references, not copies; any
     * change made through them is visible to every other holder of the same instances.
     */
    public final IndexHolder generation;
    public final ListHolder adapter;
    public final TextView emptyText;
    public final LinkedHashMap sourceTabViews;
    public final int selBg;
    public final BooleanHolder sitePhotoLoaded;
    public final LinearLayout chipBar;
    /**
     * Passed through as is; this task never submits anything to the executor itself.
     */
    public final ExecutorService bgExecutor;
    public final IndexHolder chipSelectedPos;
    public final float dp;
    public final IndexHolder offset;
    public final BooleanHolder hasMore;
    public final BooleanHolder isLoading;
    public final IndexHolder pageCounter;
    public final BooleanHolder closed;
    public final ListHolder viewerRef;
    public final IndexHolder permissionCounter;

    /**
     * Arguments are stored unchanged; mode comes last but is independent of the others, so one
     * constructor serves all four section variants.
     */
    public SectionOpenAction(ListHolder activeSource, ArrayList items, RecyclerView grid, View galleryView, View siteTabView, TextView galleryActionView, boolean allowImages, boolean allowVideo, TextView infoLabel, MainActivity activity, View limitedAccessBanner, View permissionView, IndexHolder generation, ListHolder adapter, TextView emptyText, LinkedHashMap sourceTabViews, int selBg, BooleanHolder sitePhotoLoaded, LinearLayout chipBar, ExecutorService bgExecutor, IndexHolder chipSelectedPos, float dp, IndexHolder offset, BooleanHolder hasMore, BooleanHolder isLoading, IndexHolder pageCounter, BooleanHolder closed, ListHolder viewerRef, IndexHolder permissionCounter, byte mode) {
        this.mode = mode;
        this.activeSource = activeSource;
        this.items = items;
        this.grid = grid;
        this.galleryView = galleryView;
        this.siteTabView = siteTabView;
        this.galleryActionView = galleryActionView;
        this.allowImages = allowImages;
        this.allowVideo = allowVideo;
        this.infoLabel = infoLabel;
        this.activity = activity;
        this.limitedAccessBanner = limitedAccessBanner;
        this.permissionView = permissionView;
        this.generation = generation;
        this.adapter = adapter;
        this.emptyText = emptyText;
        this.sourceTabViews = sourceTabViews;
        this.selBg = selBg;
        this.sitePhotoLoaded = sitePhotoLoaded;
        this.chipBar = chipBar;
        this.bgExecutor = bgExecutor;
        this.chipSelectedPos = chipSelectedPos;
        this.dp = dp;
        this.offset = offset;
        this.hasMore = hasMore;
        this.isLoading = isLoading;
        this.pageCounter = pageCounter;
        this.closed = closed;
        this.viewerRef = viewerRef;
        this.permissionCounter = permissionCounter;
    }

    @Override
    public final Object run() {
        // Every branch passes the same twenty-nine fields in the same order, and only the trailing
        // key string differs, so adding a section means adding a new case with its own key.
        switch (this.mode) {
            case 0:
                MediaPickerHelper.updateSourceTabs(this.activeSource, this.items, this.grid, this.galleryView, this.siteTabView, this.galleryActionView, this.allowImages, this.allowVideo, this.infoLabel, this.activity, this.limitedAccessBanner, this.permissionView, this.generation, this.adapter, this.emptyText, this.sourceTabViews, this.selBg, this.sitePhotoLoaded, this.chipBar, this.bgExecutor, this.chipSelectedPos, this.dp, this.offset, this.hasMore, this.isLoading, this.pageCounter, this.closed, this.viewerRef, this.permissionCounter, "site_video");
                break;
            case 1:
                MediaPickerHelper.updateSourceTabs(this.activeSource, this.items, this.grid, this.galleryView, this.siteTabView, this.galleryActionView, this.allowImages, this.allowVideo, this.infoLabel, this.activity, this.limitedAccessBanner, this.permissionView, this.generation, this.adapter, this.emptyText, this.sourceTabViews, this.selBg, this.sitePhotoLoaded, this.chipBar, this.bgExecutor, this.chipSelectedPos, this.dp, this.offset, this.hasMore, this.isLoading, this.pageCounter, this.closed, this.viewerRef, this.permissionCounter, "gallery");
                break;
            case 2:
                MediaPickerHelper.updateSourceTabs(this.activeSource, this.items, this.grid, this.galleryView, this.siteTabView, this.galleryActionView, this.allowImages, this.allowVideo, this.infoLabel, this.activity, this.limitedAccessBanner, this.permissionView, this.generation, this.adapter, this.emptyText, this.sourceTabViews, this.selBg, this.sitePhotoLoaded, this.chipBar, this.bgExecutor, this.chipSelectedPos, this.dp, this.offset, this.hasMore, this.isLoading, this.pageCounter, this.closed, this.viewerRef, this.permissionCounter, "music");
                break;
            // Any mode other than 0, 1 or 2, including negative bytes, opens the "site_photo"
            // section instead of raising an error.
            default:
                MediaPickerHelper.updateSourceTabs(this.activeSource, this.items, this.grid, this.galleryView, this.siteTabView, this.galleryActionView, this.allowImages, this.allowVideo, this.infoLabel, this.activity, this.limitedAccessBanner, this.permissionView, this.generation, this.adapter, this.emptyText, this.sourceTabViews, this.selBg, this.sitePhotoLoaded, this.chipBar, this.bgExecutor, this.chipSelectedPos, this.dp, this.offset, this.hasMore, this.isLoading, this.pageCounter, this.closed, this.viewerRef, this.permissionCounter, "site_photo");
                break;
        }
        // The result carries no data; callers get the Unit singleton whatever the mode.
        return Unit.INSTANCE;
    }
}
