/*
 * Runs the full-screen pager over the shared items list and keeps the title, selection badge, edit
 * pill, video row and add button in step with currentIndex. updateTitle is the central refresh: it
 * asks countProvider for the total and selectionCallback for the current item's place, and
 * notifyChanged calls it right after rebinding pageAdapter. Playback goes from playVideo, which
 * sends remote URLs to a new thread, to startVideo, which attaches one VideoView to a holder's
 * container; stopVideo undoes that and is also called from updateTitle once the playing page is no
 * longer current. loadBitmap does blocking stream and network reads for page images.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.lorvilia.app.MainActivity;
import ru.lorvilia.app.R;

/**
 * Drives the full-screen media pager. It manages the counter title, the selection badge, the edit
 * and video rows, inline playback and bitmap loading. At most one VideoView exists at a time, and
 * it is always paired with currentHolder.
 */
public final class MediaViewerController {

    public final MainActivity activity;
    public final ArrayList items;
    /**
     * Returns a Number; its intValue is the total shown in the title, which may be larger than the
     * number of loaded items.
     */
    public final Task countProvider;
    /**
     * Called with the current item; a result of 0 or more turns the badge on in the accent colour.
     */
    public final Processor selectionCallback;
    public final Processor selectionToggle;
    public final Task loadMore;
    public final Processor editedPhotoCallback;
    public final Processor addAction;
    public final float density;
    public final int accentColor;
    /**
     * A fixed pool of two worker threads, created per controller.
     */
    public final ExecutorService executor;
    public final BitmapLruCache bitmapCache;
    public final Handler handler;
    /**
     * Zero-based position in items. The title shows currentIndex + 1.
     */
    public int currentIndex;
    /**
     * The view fields stay null until the viewer layout is built; most methods here treat a null
     * view as an error and throw through throwUninitialized.
     */
    public LinearLayout topBar;
    public LinearLayout bottomBar;
    public TextView titleView;
    public TextView checkView;
    public TextView addButton;
    public LinearLayout editPill;
    public RecyclerView pager;
    public ImageView thumbnailView;
    /**
     * The edit pill's tool icon, which the progress ticker cycles through iconIds.
     */
    public ImageView toolIcon;
    /**
     * Last value given to setControlsVisible.
     */
    public boolean controlsVisible = true;
    /**
     * When false, updateTitle returns at once and leaves the title, badge and rows as they were.
     */
    public boolean titleVisible = true;
    public int videoDuration;
    /**
     * Non-null only between startVideo and the next stopVideo.
     */
    public VideoView videoView;
    public LinearLayout videoRow;
    public ImageView videoPlayButton;
    /**
     * Checked for null in stopVideo, so stopping works before the video controls exist.
     */
    public SeekBar seekBar;
    public TextView timeView;
    /**
     * Set together with videoView in startVideo and cleared together with it in stopVideo. Code
     * elsewhere compares holders against it to decide between toggling and restarting.
     */
    public VideoItemHolder currentHolder;
    public Dialog dialog;
    public final int[] iconIds = {
            2131230925, 2131230920, 2131230926,
            2131230942, 2131230938, 2131230921,
            2131230937
    };
    public final VideoControlsUpdater progressTicker = new VideoControlsUpdater(this, (byte) 0);
    /**
     * Created with a reference back to this controller; notifyChanged rebinds it.
     */
    public final ViewerPageAdapter pageAdapter = new ViewerPageAdapter(this);
    /**
     * Same class as progressTicker, told apart by the mode byte; this instance is the one
     * startVideo posts and stopVideo cancels.
     */
    public final VideoControlsUpdater hideControlsTicker = new VideoControlsUpdater(this, (byte) 1);

    public MediaViewerController(final MainActivity activity,
                                final ArrayList items,
                                final boolean isEditMode,
                                final Task countProvider,
                                final Processor selectionCallback,
                                final Processor selectionToggle,
                                final Task loadMore,
                                final Processor editedPhotoCallback,
                                final Processor addAction) {
        this.activity = activity;
        this.items = items;
        this.countProvider = countProvider;
        this.selectionCallback = selectionCallback;
        this.selectionToggle = selectionToggle;
        this.loadMore = loadMore;
        this.editedPhotoCallback = editedPhotoCallback;
        this.addAction = addAction;

        // Read once here; toPixels uses this cached value for every conversion.
        this.density = activity.getResources().getDisplayMetrics().density;

        this.accentColor = -14251797;

        // Two threads, so at most two submitted tasks run at once and the rest wait in the pool's
        // queue.
        this.executor = Executors.newFixedThreadPool(2);
        // The cache budget is one eighth of the heap limit. For example, a maxMemory of 256 MB
        // gives a 32 MB cache.
        final int cacheMaxBytes = (int) (Runtime.getRuntime().maxMemory() / 8L);

        this.bitmapCache = new BitmapLruCache(cacheMaxBytes, (byte) 2);

        // Bound to the main looper so that posted tickers run on the UI thread and may touch
        // views.
        final Handler handler = new Handler(Looper.getMainLooper());
        this.handler = handler;
    }

    /**
     * Truncates to whole seconds and clamps negatives to 0:00. Minutes never roll over into hours.
     * For example, 75500 ms gives "1:15" and 3725000 ms gives "62:05". Locale.US keeps ASCII
     * digits on every device locale.
     */
    public static String formatTime(int ms) {
        // Integer division drops leftover milliseconds, so 1999 ms counts as 1 second and shows
        // 0:01.
        int s = ms / 1000;
        if (s < 0) s = 0;
        int m = s / 60;
        int sec = s % 60;

        // Minutes are unpadded and seconds padded to two digits, so 9000 ms gives 0:09.
        String result = String.format(Locale.US, "%d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(m), Integer.valueOf(sec)}, 2));
        return result;
    }

    /**
     * Fades both bars over 180 ms. Visibility is forced back to VISIBLE so a fade-in can show a
     * bar that was hidden earlier. Disabling the bars keeps faded ones from taking input.
     */
    public final void setControlsVisible(boolean visible) {
        // Stored before the fade starts, so code reading it during the animation already sees the
        // new state.
        controlsVisible = visible;
        LinearLayout top = topBar;
        if (top == null) {
            // The bars must be built before this is called. A null bar aborts with an exception.
            ActivityUtils.throwUninitialized("top");
            throw null;
        }
        LinearLayout bottom = bottomBar;
        if (bottom == null) {
            ActivityUtils.throwUninitialized("bottom");
            throw null;
        }
        View[] views = {top, bottom};
        for (int idx = 0; idx < 2; idx++) {
            View view = views[idx];
            // ViewPropertyAnimator starts from the current alpha, so a call in the middle of a
            // fade continues from where it is instead of jumping.
            view.animate().alpha(visible ? 1.0f : 0.0f).setDuration(180L).start();
            view.setEnabled(visible);
            view.setVisibility(View.VISIBLE);
        }
        View topView = topBar;
        if (topView == null) {
            ActivityUtils.throwUninitialized("top");
            throw null;
        }
        // Posted at 200 ms so it runs after the 180 ms fade has finished.
        topView.postDelayed(new HideControlsTask(this, (byte) 0), 200L);
    }

    /**
     * Tries sources in order. Remote items are fetched over HTTP, with videos using thumbnailUrl
     * and images using the uri itself. Local images on API 28+ go through ImageDecoder, and
     * "media" URIs on API 29+ through the system thumbnail. Everything else uses BitmapFactory.
     * Returns null if the final stream cannot be opened.
     */
    public final Bitmap loadBitmap(ListItem listItem, int targetWidth, int targetHeight) throws IOException {
        // The remote check comes first, so network items never reach the ContentResolver paths
        // below.
        boolean isRemote = listItem.isRemote();
        Uri uri = listItem.uri;
        boolean isVideo = listItem.isVideo;
        if (isRemote) {
            String ua = HttpHelper.userAgent;
            String urlStr;
            if (isVideo) {
                // A remote video is never decoded from its own uri; its thumbnail URL is fetched
                // instead.
                urlStr = listItem.thumbnailUrl;
            } else {
                urlStr = uri.toString();
            }
            // fetchBitmap takes the width before the URL and the height after it.
            return HttpHelper.fetchBitmap(targetWidth, urlStr, targetHeight);
        }
        ContentResolver resolver = activity.getContentResolver();
        // A decoder failure is swallowed so the next strategy still gets a chance.
        if (!isVideo && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                ImageDecoder.Source source = ImageDecoder.createSource(resolver, uri);
                // DecodeSizeListener gets the target size and is handed to the decoder as its
                // header listener.
                return ImageDecoder.decodeBitmap(source, new DecodeSizeListener(targetWidth, targetHeight));
            } catch (Exception ignored) {
            }
        }
        // Local videos skip ImageDecoder, so on API 29+ this is their first attempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String authority = uri.getAuthority();
            // Only the MediaStore authority gets the system thumbnail; URIs from other providers
            // fall through to BitmapFactory.
            if (ActivityUtils.areEqual(authority, "media")) {
                try {
                    return CompatHelper.loadThumbnail(resolver, uri, new Size(targetWidth, targetHeight));
                } catch (Exception ignored) {
                }
            }
        }
        // The first pass reads only the dimensions. The stream is consumed by it, so the real
        // decode opens a new one.
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        InputStream stream = resolver.openInputStream(uri);
        if (stream != null) {
            try {
                BitmapFactory.decodeStream(stream, null, boundsOptions);
            } catch (Throwable e) {
                // The failure is rethrown after closeFinally receives the stream and that failure,
                // so the caller sees the decode error itself.
                try {
                    throw e;
                } finally {
                    Closeables.closeFinally(stream, e);
                }
            }
            // Closed on the normal path; the catch path above never reaches here.
            stream.close();
        }

        // Doubles the sample size while the next step would still cover the target in either dimension
        int sampleSize = 1;
        // Worked example: a 4000x3000 source with a 1000x1000 target. Size 1 doubles because 2000
        // is not below 1000, and size 2 doubles because 1000 is not below 1000. At size 4, the
        // next step would give 500 and 375, both below target, so the decode uses 4 and yields
        // 1000x750.
        while (true) {
            // Small sources stop at once: a 600x400 source with a 1000x1000 target gives 300 and
            // 200, both below target, so sampleSize stays 1 and the bitmap stays 600x400, since
            // sampling never scales up.
            int widthDiv = boundsOptions.outWidth / (sampleSize * 2);
            if (widthDiv < targetWidth) {
                int outHeight = boundsOptions.outHeight;
                int heightDiv = outHeight / (sampleSize * 2);
                if (heightDiv < targetHeight) {
                    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                    // Only inSampleSize is set; the loop only ever produces powers of two, which
                    // BitmapFactory uses as they are.
                    decodeOptions.inSampleSize = sampleSize;
                    InputStream decodeStream = resolver.openInputStream(uri);
                    Bitmap bitmap = null;
                    if (decodeStream != null) {
                        try {
                            bitmap = BitmapFactory.decodeStream(decodeStream, null, decodeOptions);
                        } catch (Throwable e) {
                            try {
                                throw e;
                            } finally {
                                Closeables.closeFinally(decodeStream, e);
                            }
                        }
                        decodeStream.close();
                    }
                    // Null when the stream cannot be opened or BitmapFactory cannot decode the
                    // data.
                    return bitmap;
                }
            }
            sampleSize *= 2;
        }
    }

    /**
     * Refreshes every label and row tied to currentIndex, and is also where a video on a page that
     * is no longer current gets stopped.
     */
    public final void updateTitle() {
        // Does nothing while the title is hidden.
        if (!titleVisible) return;

        int totalCount = ((Number) countProvider.run()).intValue();

        // Uses the larger of the provider count and the loaded items, so the total never shows
        // fewer than what is loaded.
        int maxCount = Math.max(totalCount, items.size());
        TextView titleView = this.titleView;
        if (titleView == null) {
            ActivityUtils.throwUninitialized("title");
            throw null;
        }
        Object[] formatArgs = new Object[2];
        // Example: currentIndex 4 with a provider count of 3 and 7 loaded items gives the
        // arguments 5 and 7.
        formatArgs[0] = currentIndex + 1;
        formatArgs[1] = maxCount;
        String titleText = activity.getString(R.string.title_media_progress, formatArgs);
        titleView.setText(titleText);

        // Yields null when currentIndex is outside items, for example on an empty list. In that
        // case the badge is blank and the video row hidden.
        ListItem item = (ListItem) CollectionsKt.getOrNull(currentIndex, items);
        // A negative result, or no item at all, means no badge number. Otherwise the badge shows
        // the result plus one.
        int selectionCount = -1;
        if (item != null) {
            selectionCount = ((Number) selectionCallback.process(item)).intValue();
        }

        TextView checkViewLocal = checkView;
        if (checkViewLocal == null) {
            ActivityUtils.throwUninitialized("check");
            throw null;
        }
        String checkLabel = (selectionCount >= 0) ? String.valueOf(selectionCount + 1) : "";
        checkViewLocal.setText(checkLabel);

        View checkViewRef2 = checkView;
        if (checkViewRef2 == null) {
            ActivityUtils.throwUninitialized("check");
            throw null;
        }
        // A new drawable on each refresh, so a badge background is never shared or changed in
        // place.
        GradientDrawable checkBackground = new GradientDrawable();
        checkBackground.setShape(GradientDrawable.OVAL);

        // Unselected items get a translucent black fill instead of the accent.
        int fillColor = (selectionCount >= 0) ? accentColor : 0x33000000;
        checkBackground.setColor(fillColor);

        // 2 dp through toPixels, so at density 3 the white ring is 6 px wide.
        int strokeWidthPx = toPixels(2);
        checkBackground.setStroke(strokeWidthPx, Color.WHITE);
        checkViewRef2.setBackground(checkBackground);

        // A missing item counts as not a video, so on an empty list the edit pill is shown.
        boolean isVideo = (item != null && item.isVideo);

        View editPillView = editPill;
        if (editPillView == null) {
            ActivityUtils.throwUninitialized("editPill");
            throw null;
        }
        // The edit pill shows only for images and the video row only for videos.
        editPillView.setVisibility(isVideo ? View.GONE : View.VISIBLE);

        View vRowView = videoRow;
        if (vRowView == null) {
            ActivityUtils.throwUninitialized("vRow");
            throw null;
        }
        vRowView.setVisibility(isVideo ? View.VISIBLE : View.GONE);

        VideoItemHolder currentHolderRef = currentHolder;
        if (currentHolderRef != null) {
            // findViewHolderForAdapterPosition returns null for a page that is not laid out, which
            // also differs from the playing holder and so stops playback too.
            RecyclerView pagerRef = pager;
            if (pagerRef == null) {
                ActivityUtils.throwUninitialized("pager");
                throw null;
            }
            // If the holder at currentIndex is not the one playing, playback stops. This keeps a
            // video from running on a page the user has left.
            if (pagerRef.findViewHolderForAdapterPosition(currentIndex) != currentHolderRef) {
                stopVideo();
            }
        }

        TextView addButtonView = addButton;
        if (addButtonView == null) {
            ActivityUtils.throwUninitialized("addBtn");
            throw null;
        }
        // The label comes from resources on every refresh and does not depend on the current item.
        String addText = activity.getString(R.string.mf_add);
        addButtonView.setText(addText);
    }

    /**
     * Local URIs go straight to startVideo. A remote item replays directly only when this holder
     * already owns the view. Otherwise a loading state is shown and the URL is handed to a
     * background thread.
     */
    public final void playVideo(VideoItemHolder holder, ListItem item) {
        boolean isRemote = item.isRemote();
        Uri uri = item.uri;
        if (!isRemote) {
            startVideo(holder, uri);
            return;
        }
        // The direct branch reuses the view this holder already owns, so startVideo only toggles
        // between pause and play there.
        if (videoView == null || currentHolder != holder) {
            // Loading remote video
            holder.playButton.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.VISIBLE);

            String urlString = uri.toString();
            // A new thread per request rather than the executor, so a remote lookup never waits
            // behind the two pooled tasks; PagerBinder mode 4 gets the URL, item and holder.
            Thread loaderThread = new Thread(new PagerBinder(this, urlString, item, holder, (byte) 4));
            loaderThread.start();
        } else {
            startVideo(holder, uri);
        }
    }

    /**
     * Either toggles the holder already playing or replaces any video with a new one; afterwards
     * videoView and currentHolder name the same page.
     */
    public final void startVideo(VideoItemHolder holder, Uri uri) {
        VideoView existingView = videoView;
        // Tapping the playing holder toggles between pause and play instead of rebuilding the
        // view.
        if (existingView != null && currentHolder == holder) {
            boolean isPlaying = existingView.isPlaying();
            if (isPlaying) {
                existingView.pause();
            } else {
                existingView.start();
            }
            return;
        }
        // Tears down any previous video first, so only one VideoView is ever attached.
        stopVideo();
        // A fresh view on every start, since stopVideo has already removed and dropped the old
        // one.
        VideoView newView = new VideoView(activity);
        // -1 is MATCH_PARENT, so the video fills the holder's container.
        holder.container.addView(newView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        holder.playButton.setVisibility(View.GONE);
        // The prepared and gesture listeners get the holder, the controller and this view; the
        // completion listener gets only the holder and the error listener only the controller.
        newView.setOnPreparedListener(new VideoPreparedListener(holder, this, newView));
        newView.setOnCompletionListener(new VideoCompletionListener(holder));
        newView.setOnErrorListener(new VideoErrorListener(this));
        GestureDetector detector = new GestureDetector(activity, new VideoGestureListener(holder, this, newView));
        newView.setOnTouchListener(new GestureTouchListener(detector));
        newView.setVideoURI(uri);
        // Both fields are set only after setVideoURI, so they never point at a view whose URI was
        // not set.
        videoView = newView;
        currentHolder = holder;
        Handler h = handler;
        VideoControlsUpdater hideRunnable = hideControlsTicker;
        // Removing before posting keeps exactly one hide ticker queued across repeated starts.
        h.removeCallbacks(hideRunnable);
        // Posted with no delay, so it runs on a later main-loop turn after this method returns.
        h.post(hideRunnable);
    }

    /**
     * The items changed (a page loaded, an item was replaced): the pages and the title follow.
     */
    public final void notifyChanged() {
        // Rebinds all pages first, then refreshes the labels for currentIndex.
        pageAdapter.notifyDataSetChanged();
        updateTitle();
    }

    public final int toPixels(int dp) {
        // The cast truncates: 2 dp at density 2.625 gives 5 px rather than 5.25.
        return (int) (dp * density);
    }

    /**
     * Adds a rounded label at the end edge for forward or the start edge for back, then fades it
     * in over 120 ms. This method does not seek.
     */
    public final void showSeekHint(VideoItemHolder holder, boolean isForward) {
        TextView hintView = new TextView(activity);
        String text = isForward ? "+10 \u0441  \u00bb" : "\u00ab  \u221210 \u0441";

        hintView.setText(text);
        int textColor = Color.WHITE;
        hintView.setTextColor(textColor);
        float textSize = 15.0f;
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        hintView.setTypeface(hintView.getTypeface(), Typeface.BOLD);

        int paddingLeftRight = toPixels(18);
        int paddingTopBottom = toPixels(10);
        hintView.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);


        GradientDrawable background = new GradientDrawable();
        // The radius stays a float and reads density from resources again: 24 dp at density 3
        // gives 72 px.
        float displayDensity = activity.getResources().getDisplayMetrics().density;
        float radius = displayDensity * 24.0f;
        background.setCornerRadius(radius);
        int bgColor = 0x99000000;
        background.setColor(bgColor);
        hintView.setBackground(background);

        ViewGroup parentRef = holder.container;
        // -2 is WRAP_CONTENT.
        int width = -2;
        int height = -2;
        // START and END follow layout direction, so in a right-to-left layout the forward hint
        // sits on the left.
        int gravity = (isForward ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, gravity);
        int marginHorizontal = toPixels(28);
        // Both margins are set so the 28 dp gap applies on whichever edge the gravity picks.
        params.setMarginStart(marginHorizontal);
        params.setMarginEnd(marginHorizontal);
        parentRef.addView(hintView, params);

        // Added at alpha 0 so the first frame does not flash before the fade-in.
        hintView.setAlpha(0.0f);

        float targetAlpha = 1.0f;
        long duration = 120L;

        // This method adds the hint but never removes it; AnimationEndAction mode 2 receives it
        // once the fade-in ends.
        hintView.animate()
                .alpha(targetAlpha)
                .setDuration(duration)
                .withEndAction(new AnimationEndAction(hintView, (byte) 2))
                .start();
    }

    /**
     * Does nothing when no video is active.
     */
    public final void stopVideo() {
        VideoView videoViewRef = videoView;
        if (videoViewRef != null) {
            // Failures from stopPlayback are ignored so the view removal and state reset below
            // still happen.
            try {
                videoViewRef.stopPlayback();
            } catch (Exception ignored) {
            }

            // A detached view has a null parent, which fails the instanceof test, so removal is
            // skipped.
            ViewParent parent = videoViewRef.getParent();
            ViewGroup parentGroup = (parent instanceof ViewGroup) ? (ViewGroup) parent : null;
            if (parentGroup != null) {
                parentGroup.removeView(videoViewRef);
            }

            VideoItemHolder currentHolderRef = currentHolder;
            if (currentHolderRef != null) {
                // Restores the thumbnail and play button that startVideo hid.
                currentHolderRef.thumbnail.setVisibility(View.VISIBLE);
                currentHolderRef.playButton.setVisibility(View.VISIBLE);
            }

            // Cleared only after the old holder got its thumbnail and play button back, since
            // currentHolder is needed for that.
            videoView = null;
            currentHolder = null;

            Handler h = handler;
            // Only the hide ticker posted by startVideo is cancelled here.
            h.removeCallbacks(hideControlsTicker);

            SeekBar seekBarRef = seekBar;
            // Reset only if the controls were built. Once the seek bar exists, the time view must
            // exist too.
            if (seekBarRef != null) {
                seekBarRef.setProgress(0);
                TextView timeRef = timeView;
                if (timeRef != null) {
                    timeRef.setText("");
                } else {
                    ActivityUtils.throwUninitialized("vTime");
                    throw null;
                }
            }
        }
    }
}
