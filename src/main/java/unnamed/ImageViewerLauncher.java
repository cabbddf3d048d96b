/*
 * Opens a full-screen media viewer when a list item is clicked. onClick builds the viewer's
 * collaborators from the launcher's shared holders, lists and views, creates a
 * MediaViewerController, then builds its dialog UI in code: a horizontally snapping page
 * RecyclerView, a top bar with back button, title and check view, and a bottom bar with an edit
 * pill, a hidden video row and an add button. Each view is stored on the viewer, and their clicks
 * go to ViewerClickListener with distinct kinds. Finally it scrolls to the clicked position, shows
 * the dialog and schedules the progress ticker.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

import ru.lorvilia.app.MainActivity;

public final class ImageViewerLauncher implements View.OnClickListener {
    /**
     * Its binding adapter position at click time picks the page the viewer opens on.
     */
    public final RecyclerView.ViewHolder holder;
    public final MainActivity activity;
    /**
     * The same list instance goes to the viewer and to four of the callbacks built in onClick.
     */
    public final ArrayList items;
    /**
     * Passed to the viewer as its edit mode; it also decides whether the top bar's check view is
     * shown.
     */
    public final boolean editable;
    /**
     * Receives the new viewer on every click, replacing any earlier one.
     */
    public final ListHolder viewerRef;
    public final ListHolder activeSource;
    public final IndexHolder galleryTotal;
    /**
     * Selection list shared by the selection, update, edit and add callbacks.
     */
    public final ArrayList selected;
    public final boolean exclusiveVideo;
    public final ListHolder adapterRef;
    public final TextView titleView;
    /**
     * Forwarded to the update and edit callbacks; the corner radii below use the viewer's own
     * density instead.
     */
    public final float density;
    public final int selectedColor;
    /**
     * isLoading, hasMore, generation, offset, pageCounter and chipSelectedPos are mutable holders
     * passed together to LoadMoreTask, so paging state outlives a single viewer.
     */
    public final BooleanHolder isLoading;
    public final BooleanHolder hasMore;
    public final IndexHolder generation;
    public final IndexHolder offset;
    public final TextView emptyText;
    public final ExecutorService executor;
    public final boolean allowImages;
    public final IndexHolder pageCounter;
    public final boolean allowVideo;
    public final IndexHolder chipSelectedPos;
    /**
     * Shared by LoadMoreTask and ViewerAddAction.
     */
    public final BooleanHolder closed;
    /**
     * Only EditedPhotoCallback receives this cache.
     */
    public final BitmapLruCache thumbnailCache;
    /**
     * rootLayout, pickCallback, pickFinished and pickerDialog are only forwarded to
     * ViewerAddAction.
     */
    public final FrameLayout rootLayout;
    public final PickCallback pickCallback;
    public final BooleanHolder pickFinished;
    public final BottomSheetDialog pickerDialog;

    /**
     * Stores each argument by reference, so lists and holders stay shared with the caller.
     */
    public ImageViewerLauncher(RecyclerView.ViewHolder holder, MainActivity activity, ArrayList items, boolean editable, ListHolder viewerRef, ListHolder activeSource, IndexHolder galleryTotal,
            ArrayList selected, boolean exclusiveVideo, ListHolder adapterRef, TextView titleView, float density, int selectedColor,
            BooleanHolder isLoading, BooleanHolder hasMore, IndexHolder generation, IndexHolder offset, TextView emptyText, ExecutorService executor, boolean allowImages,
            IndexHolder pageCounter, boolean allowVideo, IndexHolder chipSelectedPos, BooleanHolder closed, BitmapLruCache thumbnailCache, FrameLayout rootLayout, PickCallback pickCallback,
            BooleanHolder pickFinished, BottomSheetDialog pickerDialog) {
        this.holder = holder;
        this.activity = activity;
        this.items = items;
        this.editable = editable;
        this.viewerRef = viewerRef;
        this.activeSource = activeSource;
        this.galleryTotal = galleryTotal;
        this.selected = selected;
        this.exclusiveVideo = exclusiveVideo;
        this.adapterRef = adapterRef;
        this.titleView = titleView;
        this.density = density;
        this.selectedColor = selectedColor;
        this.isLoading = isLoading;
        this.hasMore = hasMore;
        this.generation = generation;
        this.offset = offset;
        this.emptyText = emptyText;
        this.executor = executor;
        this.allowImages = allowImages;
        this.pageCounter = pageCounter;
        this.allowVideo = allowVideo;
        this.chipSelectedPos = chipSelectedPos;
        this.closed = closed;
        this.thumbnailCache = thumbnailCache;
        this.rootLayout = rootLayout;
        this.pickCallback = pickCallback;
        this.pickFinished = pickFinished;
        this.pickerDialog = pickerDialog;
    }

    @Override
    public final void onClick(View view) {
        int position = holder.getBindingAdapterPosition();
        // -1 means the holder has no binding adapter position, for example while it is being
        // removed, so the click is ignored and no viewer opens.
        if (position == -1) {
            return;
        }
        // The collaborators are built first because the MediaViewerController constructor takes
        // them all; each gets only the shared state it works on.
        WebPageSetupTask setupTask = new WebPageSetupTask(activeSource, galleryTotal, items);
        Callback selectionCallback = new Callback(selected, (byte)3);
        MainActivity mainActivity = activity;
        ContentUpdateCallback updateCallback = new ContentUpdateCallback(selected, exclusiveVideo, mainActivity, adapterRef, items, titleView, density, selectedColor);
        LoadMoreTask loadMore = new LoadMoreTask(isLoading, hasMore, closed, generation, offset, pageCounter, chipSelectedPos, activeSource, adapterRef, viewerRef, emptyText, items, executor, mainActivity, allowImages, allowVideo);
        EditedPhotoCallback changeCallback = new EditedPhotoCallback(items, selected, thumbnailCache, adapterRef, viewerRef, exclusiveVideo, mainActivity, titleView, density, selectedColor);
        ViewerAddAction addAction = new ViewerAddAction(pickerDialog, pickCallback, pickFinished, closed, rootLayout, selected, executor, mainActivity);
        boolean editMode = editable;
        // The viewer's view fields are null until the matching steps below assign them, which is
        // why each read is checked.
        MediaViewerController viewer = new MediaViewerController(mainActivity, items, editMode, setupTask, selectionCallback, updateCallback, loadMore, changeCallback, addAction);
        // The viewer is stored before the dialog is built. LoadMoreTask and
        // EditedPhotoCallback receive the same viewerRef, so they can reach this viewer through
        // it.
        viewerRef.value = viewer;
        // The dialog uses a theme style resource and is kept on the viewer so later steps and
        // listeners reach it through viewer.dialog.
        viewer.dialog = new Dialog(mainActivity, 2131886714);
        FrameLayout frameLayout = new FrameLayout(mainActivity);
        // -16777216 is 0xFF000000, opaque black, behind the pages.
        frameLayout.setBackgroundColor(-16777216);
        RecyclerView rv = new RecyclerView(mainActivity);
        // Orientation 0 is horizontal, not reversed, so pages sit side by side.
        rv.setLayoutManager(new LinearLayoutManager(mainActivity, 0, false));
        rv.setAdapter(viewer.pageAdapter);
        // Mode 2 turns off the overscroll effect at both ends; the cache keeps up to two
        // scrolled-off pages without rebinding.
        rv.setOverScrollMode(2);
        rv.setItemViewCacheSize(2);
        viewer.pager = rv;
        // PagerSnapHelper makes each fling settle on a single page, turning the list into a pager.
        PagerSnapHelper snapper = new PagerSnapHelper();
        RecyclerView pager = viewer.pager;
        // viewer.pager was just assigned, so the else branch runs only if it is null; it reports
        // the field name through throwUninitialized and throw null ends the method in any case.
        // Every else branch below follows this pattern.
        if (pager != null) {
            snapper.attachToRecyclerView(pager);
        } else {
            ActivityUtils.throwUninitialized("pager");
            throw null;
        }
        RecyclerView pager2 = viewer.pager;
        if (pager2 != null) {
            // The pager fills the frame; both bars are added after it, so they draw above it.
            frameLayout.addView(pager2, new FrameLayout.LayoutParams(-1, -1));
            LinearLayout linearLayout = new LinearLayout(mainActivity);
            linearLayout.setOrientation(0);
            linearLayout.setGravity(16);
            GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
            // -1442840576 is 0xAA000000, partly transparent black, at the top, fading to 0, fully
            // transparent, at the bottom.
            int[] iArr = {-1442840576, new int[]{0}[0]};
            linearLayout.setBackground(new GradientDrawable(orientation, iArr));
            ImageView imageView = new ImageView(mainActivity);
            imageView.setImageResource(2131230997);
            // All four paddings are 14 dp; inside the 56 dp square below this leaves 28 dp for the
            // icon.
            int pixels = viewer.toPixels(14);
            int pixels2 = viewer.toPixels(14);
            int pixels3 = viewer.toPixels(14);
            imageView.setPadding(pixels2, viewer.toPixels(14), pixels, pixels3);
            // ViewerClickListener kind 0 handles the back icon.
            imageView.setOnClickListener(new ViewerClickListener(viewer, (byte)0));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewer.toPixels(56), viewer.toPixels(56));
            linearLayout.addView(imageView, layoutParams);
            TextView textView = new TextView(mainActivity);
            textView.setTextColor(-1);
            // Unit 2 is scaled pixels, so the size follows the user's font scale.
            textView.setTextSize(2, 20.0f);
            TextPaint textPaint = textView.getPaint();
            // Fake bold draws heavier strokes on the current typeface instead of switching fonts.
            textPaint.setFakeBoldText(true);
            // updateTitle runs at the end of onClick, after this view exists and the start page is
            // set.
            viewer.titleView = textView;
            // Width 0 with weight 1 makes the title take all width left over by the back icon and
            // check view.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, -2, 1.0f);
            linearLayout.addView(textView, layoutParams2);
            TextView textView2 = new TextView(mainActivity);
            textView2.setGravity(17);
            textView2.setTextColor(-1);
            textView2.setTextSize(2, 15.0f);
            // 0 is VISIBLE and 8 is GONE, so outside edit mode the check view takes no space at
            // all.
            textView2.setVisibility(editMode ? 0 : 8);
            // ViewerClickListener kind 1 handles the check view.
            textView2.setOnClickListener(new ViewerClickListener(viewer, (byte)1));
            viewer.checkView = textView2;
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(viewer.toPixels(32), viewer.toPixels(32));
            // Margin end follows layout direction, so in right-to-left layouts it sits on the
            // left.
            layoutParams3.setMarginEnd(viewer.toPixels(16));
            linearLayout.addView(textView2, layoutParams3);
            viewer.topBar = linearLayout;
            // Gravity 48 is TOP: full width, height wrapping the bar's content.
            FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(-1, -2, 48);
            frameLayout.addView(linearLayout, layoutParams4);
            LinearLayout linearLayout2 = new LinearLayout(mainActivity);
            // A vertical column with children centred horizontally by gravity 1; its gradient
            // mirrors the top bar, darkest at the bottom edge.
            linearLayout2.setOrientation(1);
            linearLayout2.setGravity(1);
            GradientDrawable.Orientation orientation2 = GradientDrawable.Orientation.BOTTOM_TOP;
            int[] iArr2 = {-1442840576, new int[]{0}[0]};
            linearLayout2.setBackground(new GradientDrawable(orientation2, iArr2));
            LinearLayout linearLayout3 = new LinearLayout(mainActivity);
            linearLayout3.setOrientation(0);
            linearLayout3.setGravity(16);
            int pixels4 = viewer.toPixels(22);
            // Padding is 18 dp left and 22 dp right, none vertically; the pill's 48 dp height
            // comes from its layout params further down.
            linearLayout3.setPadding(viewer.toPixels(18), 0, pixels4, 0);
            GradientDrawable gradientDrawable = new GradientDrawable();
            // A 24 dp radius is half of the 48 dp height, giving fully rounded ends.
            gradientDrawable.setCornerRadius(24.0f * viewer.density);
            gradientDrawable.setColor(-433378514);
            linearLayout3.setBackground(gradientDrawable);
            // ViewerClickListener kind 2 handles a tap anywhere on the pill.
            linearLayout3.setOnClickListener(new ViewerClickListener(viewer, (byte)2));
            viewer.editPill = linearLayout3;
            ImageView imageView2 = new ImageView(mainActivity);
            // iconIds[0] is the pill's starting icon. Other code can swap it through
            // toolIcon.
            imageView2.setImageResource(viewer.iconIds[0]);
            viewer.toolIcon = imageView2;
            LinearLayout editPill = viewer.editPill;
            if (editPill != null) {
                // The icon is 26 dp square; the label sits 10 dp after it.
                LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(viewer.toPixels(26), viewer.toPixels(26));
                editPill.addView(imageView2, layoutParams5);
                LinearLayout editPill2 = viewer.editPill;
                if (editPill2 != null) {
                    TextView textView3 = new TextView(mainActivity);
                    textView3.setText(2131820938);
                    textView3.setTextColor(-1);
                    textView3.setTextSize(2, 16.0f);
                    LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-2, -2);
                    layoutParams6.setMarginStart(viewer.toPixels(10));
                    editPill2.addView(textView3, layoutParams6);
                    editPill = viewer.editPill;
                    if (editPill != null) {
                        int pixels5 = viewer.toPixels(48);
                        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(-2, pixels5);
                        layoutParams7.bottomMargin = viewer.toPixels(14);
                        // The pill is added first, so it sits above the video row and add button,
                        // 48 dp high with 14 dp below it.
                        linearLayout2.addView(editPill, layoutParams7);
                        LinearLayout linearLayout4 = new LinearLayout(mainActivity);
                        linearLayout4.setOrientation(0);
                        linearLayout4.setGravity(16);
                        linearLayout4.setPadding(viewer.toPixels(8), 0, viewer.toPixels(16), 0);
                        // The row starts hidden; nothing in onClick shows it again.
                        linearLayout4.setVisibility(View.GONE);
                        viewer.videoRow = linearLayout4;
                        ImageView imageView3 = new ImageView(mainActivity);
                        imageView3.setImageResource(2131230999);
                        int pixels6 = viewer.toPixels(10);
                        int pixels7 = viewer.toPixels(10);
                        int pixels8 = viewer.toPixels(10);
                        // 10 dp on each side inside a 44 dp square leaves a 24 dp icon.
                        imageView3.setPadding(pixels6, viewer.toPixels(10), pixels7, pixels8);
                        // ViewerClickListener kind 3 handles this icon.
                        imageView3.setOnClickListener(new ViewerClickListener(viewer, (byte)3));
                        viewer.thumbnailView = imageView3;
                        LinearLayout videoRow = viewer.videoRow;
                        if (videoRow != null) {
                            LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(viewer.toPixels(44), viewer.toPixels(44));
                            videoRow.addView(imageView3, layoutParams8);
                            SeekBar seekBar = new SeekBar(mainActivity);
                            // SeekChangeListener kind 2 receives the bar's changes for this
                            // viewer.
                            seekBar.setOnSeekBarChangeListener(new SeekChangeListener(viewer, (byte)2));
                            viewer.seekBar = seekBar;
                            LinearLayout videoRow2 = viewer.videoRow;
                            if (videoRow2 != null) {
                                // Weight 1 lets the seek bar fill the space between the icon and
                                // the time text, which keeps its own width.
                                LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                                videoRow2.addView(seekBar, layoutParams9);
                                TextView textView4 = new TextView(mainActivity);
                                textView4.setTextColor(-1);
                                textView4.setTextSize(2, 13.0f);
                                viewer.timeView = textView4;
                                LinearLayout videoRow3 = viewer.videoRow;
                                if (videoRow3 != null) {
                                    videoRow3.addView(textView4);
                                    videoRow = viewer.videoRow;
                                    if (videoRow != null) {
                                        int pixels9 = viewer.toPixels(48);
                                        // The row spans the column's full width, 48 dp high with
                                        // 10 dp below it.
                                        LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(-1, pixels9);
                                        layoutParams10.bottomMargin = viewer.toPixels(10);
                                        linearLayout2.addView(videoRow, layoutParams10);
                                        TextView textView5 = new TextView(mainActivity);
                                        textView5.setGravity(17);
                                        // -16777216 text on a -1 fill is black on white, the
                                        // reverse of the white-on-dark controls above.
                                        textView5.setTextColor(-16777216);
                                        textView5.setTextSize(2, 17.0f);
                                        TextPaint textPaint2 = textView5.getPaint();
                                        textPaint2.setFakeBoldText(true);
                                        GradientDrawable gradientDrawable2 = new GradientDrawable();
                                        gradientDrawable2.setCornerRadius(14.0f * viewer.density);
                                        gradientDrawable2.setColor(-1);
                                        textView5.setBackground(gradientDrawable2);
                                        // ViewerClickListener kind 4 handles the add button.
                                        textView5.setOnClickListener(new ViewerClickListener(viewer, (byte)4));
                                        viewer.addButton = textView5;
                                        LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(-1, viewer.toPixels(52));
                                        // 16 dp side margins and a 14 dp bottom margin on a 52 dp
                                        // high button.
                                        layoutParams11.setMargins(viewer.toPixels(16), 0, viewer.toPixels(16), viewer.toPixels(14));
                                        linearLayout2.addView(textView5, layoutParams11);
                                        viewer.bottomBar = linearLayout2;
                                        // Gravity 80 is BOTTOM, so the column rests on the bottom
                                        // edge over the pager.
                                        FrameLayout.LayoutParams layoutParams12 = new FrameLayout.LayoutParams(-1, -2, 80);
                                        frameLayout.addView(linearLayout2, layoutParams12);
                                        // The insets handler gets both bars and the viewer, and
                                        // sits on the root frame so it receives the window's
                                        // insets.
                                        WindowInsetsHandler insetsHandler = new WindowInsetsHandler(linearLayout, viewer, linearLayout2, (byte)4);
                                        ViewCompat.setOnApplyWindowInsetsListener(frameLayout, insetsHandler);
                                        Dialog dialog2 = viewer.dialog;
                                        if (dialog2 != null) {
                                            // The content is set before the window is sized; the
                                            // window is then stretched to MATCH_PARENT in both
                                            // directions.
                                            dialog2.setContentView(frameLayout);
                                            Dialog dialog3 = viewer.dialog;
                                            if (dialog3 != null) {
                                                Window window = dialog3.getWindow();
                                                if (window != null) {
                                                    window.setLayout(-1, -1);
                                                    MediaPickerHelper.setDecorFitsSystemWindows(window, false);
                                                }
                                                RecyclerView pager3 = viewer.pager;
                                                if (pager3 != null) {
                                                    pager3.addOnScrollListener(new PagerScrollListener(viewer, (byte)1));
                                                    Dialog dialog4 = viewer.dialog;
                                                    if (dialog4 != null) {
                                                        // DismissHandler kind 4 is attached to the dialog
                                                        // before it is shown.
                                                        dialog4.setOnDismissListener(new DismissHandler(viewer, (byte)4));
                                                        // An empty list gives lastIndex -1, so maxIndex is
                                                        // forced to 0 and the bounds stay ordered; with 5
                                                        // items and a click at 7, clamp gets bounds 0 and 4.
                                                        int lastIndex = items.size() - 1;
                                                        int maxIndex = lastIndex >= 0 ? lastIndex : 0;
                                                        int startIndex = MathUtils.clamp(position, 0, maxIndex);
                                                        // currentIndex is set before scrolling and before
                                                        // updateTitle runs, so both see the start page.
                                                        viewer.currentIndex = startIndex;
                                                        RecyclerView pager4 = viewer.pager;
                                                        if (pager4 != null) {
                                                            pager4.scrollToPosition(startIndex);
                                                            viewer.updateTitle();
                                                            Dialog dialog5 = viewer.dialog;
                                                            if (dialog5 != null) {
                                                                // The ticker is posted only after show(), on the
                                                                // viewer's handler, with a first delay of 1500 ms.
                                                                dialog5.show();
                                                                VideoControlsUpdater ticker = viewer.progressTicker;
                                                                viewer.handler.postDelayed(ticker, 1500L);
                                                                return;
                                                            }
                                                            else {
                                                                ActivityUtils.throwUninitialized("dialog");
                                                                throw null;
                                                            }
                                                        }
                                                        else {
                                                            ActivityUtils.throwUninitialized("pager");
                                                            throw null;
                                                        }
                                                    }
                                                    else {
                                                        ActivityUtils.throwUninitialized("dialog");
                                                        throw null;
                                                    }
                                                }
                                                else {
                                                    ActivityUtils.throwUninitialized("pager");
                                                    throw null;
                                                }
                                            }
                                            else {
                                                ActivityUtils.throwUninitialized("dialog");
                                                throw null;
                                            }
                                        }
                                        else {
                                            ActivityUtils.throwUninitialized("dialog");
                                            throw null;
                                        }
                                    }
                                    else {
                                        ActivityUtils.throwUninitialized("vRow");
                                        throw null;
                                    }
                                }
                                else {
                                    ActivityUtils.throwUninitialized("vRow");
                                    throw null;
                                }
                            }
                            else {
                                ActivityUtils.throwUninitialized("vRow");
                                throw null;
                            }
                        }
                        else {
                            ActivityUtils.throwUninitialized("vRow");
                            throw null;
                        }
                    }
                    else {
                        ActivityUtils.throwUninitialized("editPill");
                        throw null;
                    }
                }
                else {
                    ActivityUtils.throwUninitialized("editPill");
                    throw null;
                }
            }
            else {
                ActivityUtils.throwUninitialized("editPill");
                throw null;
            }
        }
        else {
            ActivityUtils.throwUninitialized("pager");
            throw null;
        }
    }
}
