/*
 * Static helpers that build and style views, load images and JSON over HTTP, animate dialog
 * images, and assemble the modules of a two-dimensional barcode symbol. Image loading shares
 * process-wide state. loadImage keys a bitmap cache, tags the target view with that key and, on a
 * miss, queues work on a four-thread pool. fetchJson and buildRequest share the lazily created
 * HTTP client and the WebView cookie store. dismissDialog and animateImageToTarget work together
 * through BooleanHolder flags and end callbacks. The toolbar and theme helpers take their
 * backgrounds from createRoundedBackground and createCircleBackground.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.PathInterpolator;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.viewpager2.widget.ViewPager2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;

import ru.lorvilia.app.MainActivity;

public final class ViewUtils {
    /**
     * Built on first use; fetchJson casts its value to OkHttpClient, so the holder must yield one.
     */
    public static final SynchronizedLazy imageLoader = new SynchronizedLazy(new CallbackHolder((byte) 2));
    /**
     * At most four image loads run at once; further tasks wait in the queue.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(4);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The size argument is one eighth of the heap limit, e.g. 268435456 bytes gives 33554432.
     */
    public static final BitmapLruCache bitmapCache = new BitmapLruCache((int) (Runtime.getRuntime().maxMemory() / 8), (byte) 0);
    /**
     * volatile, so a value written on one thread is seen by the pool threads.
     */
    public static volatile File cacheDir = null;

    public static boolean infoOpenLarge = false;
    public static RectF infoOriginRect = null;
    public static Dialog currentDialog = null;

    /**
     * Adds one equal-width tile (width 0, weight 1, 60 dp high) with a 24 dp icon over a bold 12
     * sp label. It also records the tile's parts in items so updateRowTheme can restyle them
     * later.
     */
    public static final void addActionItem(
            Context context,
            LinearLayout toolbarContent,
            ArrayList<Triple<LinearLayout, ImageView, TextView>> items,
            float dp,
            int enabledColor,
            int iconRes,
            @StringRes int labelRes,
            Processor onClick
    ) {
        ImageView imageView = new ImageView(context);
        int iconSize = (int) (24 * dp);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        imageView.setImageResource(iconRes);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, (int) (60 * dp), 1f);
        int margin = (int) (4 * dp);
        layoutParams.setMarginStart(margin);
        layoutParams.setMarginEnd(margin);
        layout.setLayoutParams(layoutParams);
        // The rounded background gives the outline that setClipToOutline uses to clip the ripple
        // foreground to the 14 dp corners.
        layout.setBackground(createRoundedBackground(context.getColor(2131100419), dp, 14));
        layout.setForeground(context.getDrawable(getSelectableBackgroundRes(context, false)));
        layout.setClipToOutline(true);
        layout.setClickable(true);
        layout.setFocusable(true);
        layout.setOnClickListener(
                new SwitchClickListener(
                        onClick,
                        imageView,
                        (byte) 0
                )
        );

        TextView textView = new TextView(context);
        textView.setText(labelRes);
        textView.setTextSize(12f);
        textView.setTextColor(enabledColor);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, (int) (3 * dp), 0, 0);

        layout.addView(imageView);
        layout.addView(textView);
        toolbarContent.addView(layout);

        items.add(
                new Triple<>(
                        layout,
                        imageView,
                        textView
                )
        );
    }

    /**
     * Pixel distance from the root's top to 4 dp below the anchor's bottom, never below zero.
     * Example: anchor at y 300, root at y 100, height 50, dp 2 gives 300-100+50+8 = 258.
     */
    public static final float calculateOffset(FrameLayout anchorView, FrameLayout rootView, float dp) {
        int[] anchorPosition = new int[2];
        int[] rootPosition = new int[2];
        anchorView.getLocationOnScreen(anchorPosition);
        rootView.getLocationOnScreen(rootPosition);
        return Math.max(
                0f,
                anchorPosition[1] - rootPosition[1] + anchorView.getHeight() + (int) (4 * dp)
        );
    }

    /**
     * Loads a blank page, detaches the view from any ViewGroup parent, then destroys it. An
     * exception at any step silently skips the remaining steps.
     */
    public static void destroyWebView(WebView webView) {
        try {
            webView.loadUrl(
                    "about:blank"
            );
            ViewParent parent = webView.getParent();
            ViewGroup parentViewGroup = parent instanceof ViewGroup
                    ? (ViewGroup) parent
                    : null;
            if (parentViewGroup != null) {
                parentViewGroup.removeView(webView);
            }
            webView.destroy();
        } catch (Exception e) {
        }
    }

    /**
     * Returns a 44 dp square icon, centred without scaling and tinted opaque white, with its
     * content description read from the string resource.
     */
    public static final ImageView createIconView(Context context, float dp, int iconRes, @StringRes int contentDescriptionRes) {
        ImageView iconView = new ImageView(context);
        int iconSize = (int) (44 * dp);
        iconView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setImageResource(iconRes);
        iconView.setColorFilter(0xFFFFFFFF);
        iconView.setContentDescription(context.getString(contentDescriptionRes));
        return iconView;
    }

    /**
     * Reads the photo at the pager's current index, so items must cover that index.
     */
    public static final void updatePageIndicator(
            ArrayList<ViewerPhoto> items,
            ViewPager2 viewPager,
            TextView pageCountView,
            int pageCount,
            TextView dateView,
            SimpleDateFormat dateFormat
    ) {
        ViewerPhoto item = items.get(
                viewPager.getCurrentItem()
        );
        // The counter shows at least 1, e.g. number 0 with 12 pages shows "1 из 12".
        pageCountView.setText(
                Math.max(
                        1,
                        item.number
                ) + " из " + pageCount
        );
        // The timestamp is in seconds and is multiplied by 1000 for Date's milliseconds.
        dateView.setText(
                dateFormat.format(
                        new Date(
                                item.timestamp * 1000L
                        )
                )
        );
    }

    /**
     * A url starting with "http" (which covers "https" too) is returned unchanged. A
     * protocol-relative "//host/x" gains "https:". A leading "/" is appended straight to the fixed
     * site origin, and any other text goes after that origin and a slash, e.g. "a/b" becomes
     * origin + "/a/b".
     */
    public static String toAbsoluteUrl(String url) {
        if (StringUtils.startsWith(
                url,
                "http",
                false
        )) {
            return url;
        } else if (StringUtils.startsWith(
                url,
                "//",
                false
        )) {
            return "https:" + url;
        } else if (StringUtils.startsWith(
                url,
                "/",
                false
        )) {
            return "https://portal.example" + url;
        } else {
            return "https://portal.example/" + url;
        }
    }

    /**
     * Gives m:ss below one hour and h:mm:ss from 3600 seconds on; Locale.US keeps digits ASCII.
     * Example: 3725 gives minutes 62 and seconds 5, so "1:02:05"; 125 gives "2:05".
     */
    public static String formatDuration(int durationSeconds) {
        int minutes = durationSeconds / 60;
        int seconds = durationSeconds % 60;
        return minutes >= 60
                ? String.format(
                Locale.US,
                "%d:%02d:%02d",
                Arrays.copyOf(
                        new Object[]{
                                minutes / 60,
                                minutes % 60,
                                seconds
                        },
                        3
                )
        )
                : String.format(
                Locale.US,
                "%d:%02d",
                Arrays.copyOf(
                        new Object[]{
                                minutes,
                                seconds
                        },
                        2
                )
        );
    }

    /**
     * When the service is missing or not a ClipboardManager, nothing is copied and no toast
     * appears. Otherwise the primary clip is replaced by a plain-text clip labelled "portal" and a
     * short toast is shown.
     */
    public static void copyToClipboard(Context context, String text) {
        Object clipboardObj = context.getSystemService("clipboard");
        ClipboardManager clipboardManager = clipboardObj instanceof ClipboardManager
                ? (ClipboardManager) clipboardObj
                : null;
        if (clipboardManager == null) {
            return;
        }

        clipboardManager.setPrimaryClip(
                ClipData.newPlainText("portal", text)
        );
        Toast.makeText(context, 2131820708, Toast.LENGTH_SHORT).show();
    }

    /**
     * Escapes only &, the double quote and <; > and single quotes pass through unchanged.
     */
    public static String escapeHtml(String inputText) {
        // The ampersand is replaced first, so entities added by later replacements are not escaped
        // again. Example: a&"b becomes a&amp;&quot;b.
        String result = StringUtils.replace(
                inputText,
                "&",
                "&amp;"
        );
        result = StringUtils.replace(
                result,
                "\"",
                "&quot;"
        );
        return StringUtils.replace(
                result,
                "<",
                "&lt;"
        );
    }

    // Multiplies two bytes in GF(2^8) with the reduction polynomial 0x11D.
    public static int galoisMultiply(int x, int y) {
        int result = 0;
        // Walks y's bits from the highest. Each step doubles result, folding in 285 when bit 7
        // shifts out, then XORs in x where y's bit is 1. Example: 2 times 128 gives 2 after the
        // first step, doubles to 128, and the last step yields 285 ^ 256 = 29.
        for (int bitIndex = 7; bitIndex > -1; --bitIndex) {
            result = (result >>> 7) * 285 ^ (result << 1 ^ ((y >>> bitIndex & 1) * x));
        }
        return result & 255;
    }

    public static void loadImage(
            String requestUrl,
            ImageView target,
            int maxSize,
            String userAgent,
            boolean crop,
            ImageLoadCallback callback
    ) {
        String imageUrl = toAbsoluteUrl(requestUrl);
        // The key joins mode, size and absolute URL, e.g. crop true and 300 gives "s300|" + url,
        // so the same URL in another mode or size is cached separately.
        String cacheKey = (crop ? "s" : "f") + maxSize + "|" + imageUrl;

        // The tag is written on hits and misses alike, so the view always carries the key of its
        // latest request.
        target.setTag(cacheKey);
        Bitmap cachedBitmap = bitmapCache.get(cacheKey);
        // On a hit the bitmap is set and the callback runs on the calling thread before returning;
        // a miss only queues an ImageLoadTask.
        if (cachedBitmap != null) {
            target.setImageBitmap(cachedBitmap);
            if (callback != null) {
                callback.onLoaded();
            }
            return;
        }

        executor.execute(
                new ImageLoadTask(
                        crop,
                        imageUrl,
                        userAgent,
                        cacheKey,
                        maxSize,
                        target,
                        callback
                )
        );
    }

    /**
     * Crops unless the 16 bit of flags is set, e.g. flags 0 crops and flags 16 does not; no
     * callback is passed.
     */
    public static void loadImageDefault(
            String url,
            ImageView target,
            int maxSize,
            String userAgent,
            int flags
    ) {
        loadImage(
                url,
                target,
                maxSize,
                userAgent,
                (flags & 16) == 0,
                null
        );
    }

    /**
     * JavaScript is on and media may play without a user gesture; the user agent is replaced only
     * when one is given.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static WebView createWebView(Context context, String userAgent, String html, int backgroundColor) {
        WebView webView = new WebView(context);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setJavaScriptEnabled(true);

        if (userAgent != null) {
            webView.getSettings().setUserAgentString(userAgent);
        }

        webView.setBackgroundColor(backgroundColor);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The site origin serves as base URL, so relative links in html resolve against it; no
        // history URL is given.
        webView.loadDataWithBaseURL(
                "https://portal.example/",
                html,
                "text/html",
                "utf-8",
                null
        );
        return webView;
    }

    /**
     * Builds a rounded white card with one row per item, in list order, and shows it as a
     * drop-down from the anchor. An empty list shows a card holding only its padding.
     */
    public static void showPopupMenu(ImageView anchorView, List<PopupMenuItem> menuItems) {
        Context context = anchorView.getContext();
        float dp = context.getResources().getDisplayMetrics().density;
        int iconActiveColor = context.getColor(2131100421);
        int iconInactiveColor = context.getColor(2131100450);

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(
                android.R.attr.selectableItemBackground,
                typedValue,
                true
        );

        LinearLayout popupLayout = new LinearLayout(context);
        popupLayout.setOrientation(LinearLayout.VERTICAL);

        GradientDrawable popupBackground = new GradientDrawable();
        popupBackground.setColor(0xFFFFFFFF);
        popupBackground.setCornerRadius(18 * dp);
        popupLayout.setBackground(popupBackground);
        popupLayout.setClipToOutline(true);
        popupLayout.setElevation(10 * dp);
        int paddingVertical = (int) (6 * dp);
        popupLayout.setPadding(0, paddingVertical, 0, paddingVertical);

        FrameLayout wrapperLayout = new FrameLayout(context);
        int paddingHorizontal = (int) (12 * dp);
        int paddingTop = (int) (4 * dp);
        int paddingBottom = (int) (16 * dp);
        wrapperLayout.setPadding(paddingHorizontal, paddingTop, paddingHorizontal, paddingBottom);
        // The frame pads the card and does not clip to its padding, leaving room for the 10 dp
        // elevation shadow.
        wrapperLayout.setClipToPadding(false);
        wrapperLayout.addView(popupLayout);

        // -2 is WRAP_CONTENT for both sides; true makes the popup focusable, so outside touches
        // and back can dismiss it.
        PopupWindow popupWindow = new PopupWindow(
                wrapperLayout,
                -2,
                -2,
                true
        );
        // A transparent background lets only the rounded card show.
        popupWindow.setBackgroundDrawable(
                new ColorDrawable(0)
        );
        popupWindow.setAnimationStyle(
                android.R.style.Animation_Dialog
        );

        for (PopupMenuItem menuItem : menuItems) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            rowLayout.setMinimumWidth((int) (230 * dp));
            rowLayout.setMinimumHeight((int) (48 * dp));

            int rowPaddingLeft = (int) (18 * dp);
            int rowPaddingRight = (int) (24 * dp);
            rowLayout.setPadding(rowPaddingLeft, 0, rowPaddingRight, 0);
            rowLayout.setBackgroundResource(typedValue.resourceId);
            // Each row's listener receives both the popup and the row's item.
            rowLayout.setOnClickListener(
                    new SwitchClickListener(
                            popupWindow,
                            menuItem,
                            (byte) 1
                    )
            );

            ImageView iconView = new ImageView(context);
            int iconSize = (int) (24 * dp);
            iconView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
            iconView.setImageResource(menuItem.iconRes);
            // Highlighted items use the active color for icon and text, the others the inactive
            // one.
            iconView.setColorFilter(menuItem.highlighted ? iconActiveColor : iconInactiveColor);
            rowLayout.addView(iconView);

            TextView textView = new TextView(context);
            textView.setText(menuItem.title);
            textView.setTextSize(16f);
            textView.setTextColor(menuItem.highlighted ? iconActiveColor : iconInactiveColor);

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
            textParams.setMarginStart(rowPaddingLeft);
            textView.setLayoutParams(textParams);
            rowLayout.addView(textView);

            popupLayout.addView(rowLayout);
        }

        // The negative y offset lifts the popup 40 dp from the anchor's bottom, aligned to the
        // anchor's end edge.
        popupWindow.showAsDropDown(
                anchorView,
                0,
                -((int) (40 * dp)),
                Gravity.END
        );
    }

    // Sends the WebView cookies only to hosts that pass the host check.
    public static Request buildRequest(String url, String userAgent) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (ChatBridge.isAppHost(Uri.parse(url).getHost())) {
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null) {
                builder.header("Cookie", cookie);
            }
        }
        // Without a user agent the request carries no explicit User-Agent header.
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        return builder.build();
    }

    // The JSON answer to a GET through the image loader's client, or null when the request or the parse fails.
    public static JSONObject fetchJson(String url, String userAgent) {
        // try-with-resources closes the response on every path, including when parsing throws.
        try (Response response = ((OkHttpClient) imageLoader.get()).newCall(buildRequest(url, userAgent)).execute()) {
            // A non-success status or a missing body also gives null.
            return response.isSuccessful() && response.body() != null ? new JSONObject(response.body().string()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * cornerRadiusDp is scaled into pixels, e.g. 14 at density 3 gives a 42 px radius.
     */
    public static final GradientDrawable createRoundedBackground(int color, float dp, int cornerRadiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp * cornerRadiusDp);
        return drawable;
    }

    /**
     * Resolves the theme's ripple attribute to a resource id, following references; borderless
     * picks the unbounded variant.
     */
    public static final int getSelectableBackgroundRes(Context context, boolean borderless) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(
                borderless
                        ? android.R.attr.selectableItemBackgroundBorderless
                        : android.R.attr.selectableItemBackground,
                typedValue,
                true
        );
        return typedValue.resourceId;
    }

    // Tests bit number {@code value} of the constant mask 21522.
    public static final boolean isBitSetInMask(int value) {
        // 21522 has bits 1, 4, 10, 12 and 14 set, so value 4 gives true and 3 false. Java int
        // shifts use only the low five bits, so value 33 tests bit 1.
        return (21522 >>> value & 1) != 0;
    }

    // Marks the 9x9 block around the centre module: rings at distance 2 and 4 are light, the rest dark.
    public static final void drawFinderPattern(
            int size,
            boolean[][] modules,
            boolean[][] isFunction,
            int centerX,
            int centerY
    ) {
        for (int dy = -4; dy < 5; dy++) {
            for (int dx = -4; dx < 5; dx++) {
                int x = centerX + dx;
                int y = centerY + dy;
                // Cells outside 0..size-1 are skipped, so a centre near an edge marks only the
                // in-range part.
                if (x >= 0 && x < size && y >= 0 && y < size) {
                    // Chebyshev distance gives square rings, e.g. dx -3, dy 1 gives 3, a dark
                    // ring.
                    int distance = Math.max(Math.abs(dx), Math.abs(dy));
                    setFunctionModule(modules, isFunction, x, y, distance != 2 && distance != 4);
                }
            }
        }
    }

    // Appends the lowest bitCount bits of value, most significant first.
    public static final void appendBits(ArrayList bits, int value, int bitCount) {
        // Example: value 5 with bitCount 4 appends 0, 1, 0, 1; a bitCount of 0 or less appends
        // nothing.
        for (int bitIndex = bitCount - 1; bitIndex > -1; bitIndex--) {
            bits.add(Integer.valueOf(value >>> bitIndex & 1));
        }
    }

    // Number of modules left for data and error correction in a symbol of the given version.
    public static final int countRawDataModules(int version) {
        // Example: version 1 gives (16+128)*1+64 = 208 with nothing subtracted.
        int result = (version * 16 + 128) * version + 64;
        if (version >= 2) {
            // Example for version 7: alignCount 3 removes (75-10)*3-55 = 140 from 1744, and the
            // next step removes 36 more, giving 1568.
            int alignCount = version / 7 + 2;
            result -= (alignCount * 25 - 10) * alignCount - 55;
            if (version >= 7) {
                result -= 36;
            }
        }
        return result;
    }

    /**
     * Arrays are indexed row first; the module is also flagged in isFunction, the parallel array.
     */
    public static final void setFunctionModule(boolean[][] modules, boolean[][] isFunction, int x, int y, boolean dark) {
        modules[y][x] = dark;
        isFunction[y][x] = true;
    }

    /**
     * Cancels a pending hide and any running fades, shows both views fully opaque, then reposts
     * taskRunnable 1600 ms ahead. Calling again before it runs restarts the wait, because the
     * earlier post is removed first.
     */
    public static final void showTooltip(
            UiTaskRunnable taskRunnable,
            TextView textView,
            TextView tooltipView
    ) {
        Handler handler = mainHandler;
        handler.removeCallbacks(taskRunnable);

        textView.animate().cancel();
        tooltipView.animate().cancel();

        textView.setVisibility(View.VISIBLE);
        textView.setAlpha(1f);
        tooltipView.setAlpha(1f);

        handler.postDelayed(taskRunnable, 1600L);
    }

    public static final void updateChapterLabel(
            TextView titleView,
            TextView chapterView,
            ListHolder currentChapter,
            FrameLayout anchorView,
            FrameLayout rootView,
            float dp,
            ListHolder chapters,
            float offsetY,
            int position
    ) {
        // offsetY is raised to at least the calculateOffset result, keeping the title 4 dp or more
        // below the anchor; the chapter label sits 9 dp lower.
        float minOffset = calculateOffset(anchorView, rootView, dp);
        if (offsetY < minOffset) {
            offsetY = minOffset;
        }
        titleView.setTranslationY(offsetY);
        chapterView.setTranslationY(offsetY + (int) (9 * dp));

        // Last chapter that starts at or before the current position.
        String chapterTitle = "";
        // chapters.value must be Pairs sorted by start position, since the loop stops at the first
        // start past position. Example: starts 0 "A", 100 "B", 250 "C" with position 180 give "B".
        // A position before the first start gives "", which hides the label.
        for (Pair chapter : (List<Pair>) chapters.value) {
            if (((Number) chapter.first).intValue() > position) {
                break;
            }
            chapterTitle = (String) chapter.second;
        }
        // Text and visibility are set only when they change.
        if (!ActivityUtils.areEqual(chapterTitle, currentChapter.value)) {
            currentChapter.value = chapterTitle;
            chapterView.setText(chapterTitle);
        }

        int visibility = StringUtils.isBlank(chapterTitle) ? View.GONE : View.VISIBLE;
        if (chapterView.getVisibility() != visibility) {
            chapterView.setVisibility(visibility);
        }
    }

    /**
     * Dark mode gives rows a fixed translucent fill, white text and white icon tint. Light mode
     * restores the themed fill and textColor and clears the tint. The back and share buttons get
     * circle backgrounds for the same mode.
     */
    public static final void updateRowTheme(
            ArrayList<Triple<LinearLayout, ImageView, TextView>> rows,
            ImageView backButton,
            ImageView shareButton,
            Dialog dialog,
            int textColor,
            Context context,
            float dp,
            LinearLayout contentLayout,
            boolean isDarkTheme
    ) {
        for (Triple<LinearLayout, ImageView, TextView> row : rows) {
            LinearLayout rowLayout = row.first;
            ImageView iconView = row.second;
            TextView textView = row.third;

            rowLayout.setBackground(
                    createRoundedBackground(
                            isDarkTheme ? 939524096 : context.getColor(2131100419),
                            dp,
                            14
                    )
            );
            textView.setTextColor(isDarkTheme ? Color.WHITE : textColor);
            if (isDarkTheme) {
                iconView.setColorFilter(Color.WHITE);
            } else {
                iconView.clearColorFilter();
            }
        }

        for (ImageView iconView : (List<ImageView>) ListFactory.listOf(
                new ImageView[]{
                        backButton,
                        shareButton
                }
        )) {
            iconView.setBackground(
                    createCircleBackground(
                            context,
                            isDarkTheme
                    )
            );

            if (isDarkTheme) {
                iconView.setColorFilter(Color.WHITE);
            } else {
                iconView.clearColorFilter();
            }
        }

        Window window = dialog.getWindow();
        if (window != null) {
            // The compat controller picks its implementation by API level. No window means no
            // status-bar update.
            WindowInsetsControllerCompat statusBarController = new WindowInsetsControllerCompat(window, contentLayout);

            // true in light mode, asking for dark status-bar icons.
            statusBarController.setAppearanceLightStatusBars(!isDarkTheme);
        }
    }

    public static final String getQuantityText(Context context, @PluralsRes int pluralRes, int count) {
        // count both picks the plural form and fills the first format argument.
        String text = context.getResources().getQuantityString(
                pluralRes,
                count,
                count
        );
        // Throws NullPointerException if the resources returned null.
        text.getClass();
        return text;
    }

    /**
     * A null JSON object leaves the text empty and the view hidden. The filter picks the key:
     * "media" joins the photo and video counts, "music", "voice" and "files" each use their own
     * key, and any other value falls back to "links".
     */
    public static final void setCountText(ListHolder listHolder, TextView textView, ListHolder filterHolder, Context context) {
        JSONObject jsonObject = (JSONObject) listHolder.value;
        String countText = "";

        if (jsonObject != null) {
            String filter = (String) filterHolder.value;
            Integer count = null;

            switch (filter) {
                case "media":
                    // optInt gives 0 for a missing key, and zero or negative counts add nothing,
                    // e.g. photos 3 and videos 0 yield only the photo string.
                    int photos = jsonObject.optInt("photos");
                    Integer photosCount = photos > 0 ? photos : null;
                    String photosText = photosCount != null
                            ? getQuantityText(
                            context,
                            2131689474,
                            photosCount
                    )
                            : null;

                    int videos = jsonObject.optInt("videos");
                    Integer videosCount = videos > 0 ? videos : null;
                    String videosText = videosCount != null
                            ? getQuantityText(
                            context,
                            2131689476,
                            videosCount
                    )
                            : null;

                    // Only non-null parts are joined with ", "; when both are missing the result
                    // is empty.
                    countText = CollectionsKt.joinToString(
                            ArrayUtils.nonNullElements(
                                    new String[]{
                                            photosText,
                                            videosText
                                    }
                            ),
                            ", ",
                            null,
                            null,
                            null,
                            62
                    );
                    break;
                case "music":
                    int musicCount = jsonObject.optInt("music");
                    if (musicCount > 0) {
                        count = musicCount;
                    }
                    if (count != null) {
                        countText = getQuantityText(
                                context,
                                2131689475,
                                count
                        );
                    }
                    break;
                case "voice":
                    int voiceCount = jsonObject.optInt("voice");
                    if (voiceCount > 0) {
                        count = voiceCount;
                    }
                    if (count != null) {
                        countText = getQuantityText(
                                context,
                                2131689477,
                                count
                        );
                    }
                    break;
                case "files":
                    int filesCount = jsonObject.optInt("files");
                    if (filesCount > 0) {
                        count = filesCount;
                    }
                    if (count != null) {
                        countText = getQuantityText(
                                context,
                                2131689472,
                                count
                        );
                    }
                    break;
                default:
                    int links = jsonObject.optInt("links");
                    if (links > 0) {
                        count = links;
                    }
                    if (count != null) {
                        countText = getQuantityText(
                                context,
                                2131689473,
                                count
                        );
                    }
                    break;
            }
        }

        textView.setText(countText);
        CharSequence text = textView.getText();
        // Visibility follows the text as set, so an empty result hides the view.
        textView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * labelKeys must be at least as long as textViews, with equal indexes belonging together. The
     * chip whose key equals selectedState.value gets selectedColor and an 18 dp rounded fill; the
     * others get unselectedColor and no background. Equal keys would all be selected.
     */
    public static final void applyChipStyles(
            ArrayList<TextView> textViews,
            String[] labelKeys,
            ListHolder selectedState,
            int selectedColor,
            int unselectedColor,
            Context context,
            float dp
    ) {
        int index = 0;
        for (TextView textView : textViews) {
            String key = labelKeys[index];
            int nextIndex = index + 1;
            // index turns negative only when it overflows past Integer.MAX_VALUE.
            if (index < 0) {
                ListFactory.throwIndexOverflow();
                throw null;
            }

            boolean isSelected = ActivityUtils.areEqual(
                    key,
                    selectedState.value
            );

            textView.setTextColor(isSelected ? selectedColor : unselectedColor);
            textView.setBackground(
                    isSelected
                            ? createRoundedBackground(
                            context.getColor(2131099699),
                            dp,
                            18
                    )
                            : null
            );
            index = nextIndex;
        }
    }

    public static final GradientDrawable createCircleBackground(Context context, boolean isDarkTheme) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // Light mode keeps the themed color's low 24 RGB bits and forces the alpha byte to 0xDB;
        // dark mode uses a fixed translucent color.
        drawable.setColor(
                isDarkTheme
                        ? 1291845632
                        : ((context.getColor(2131100419) & 16777215) | 0xDB000000)
        );
        return drawable;
    }

    /**
     * If actionTaken is already true, nothing happens. Otherwise the content fades and drops 14 dp
     * over 260 ms while the image animates onto rect. The dialog is dismissed by a runnable posted
     * 300 ms later.
     */
    public static final void dismissDialog(
            BooleanHolder closing,
            BooleanHolder actionTaken,
            LinearLayout contentLayout,
            PathInterpolator interpolator,
            float dp,
            RectF rect,
            ImageView imageView,
            BooleanHolder expanded,
            Context context,
            FrameLayout dialogLayout,
            Dialog dialog
    ) {
        // Runs only once: closing is set at once, so further calls during the dismissal do
        // nothing.
        if (!closing.value && !actionTaken.value) {
            closing.value = true;
            contentLayout.animate()
                    .alpha(0f)
                    .translationY((int) (14 * dp))
                    .setDuration(260L)
                    .setInterpolator(interpolator)
                    .start();

            // reverse false moves the overlay from the image's place onto rect.
            animateImageToTarget(
                    rect,
                    imageView,
                    expanded,
                    context,
                    dialogLayout,
                    interpolator,
                    false,
                    new CallbackHolder((byte) 0)
            );
            contentLayout.postDelayed(
                    new DialogRunnable(
                            dialog,
                            (byte) 4
                    ),
                    300L
            );
        }
    }

    /**
     * Runs callback at once when rect or the drawable is missing, the view is not laid out (width
     * 0) or expanded is true. Otherwise a copy is overlaid on dialogLayout at the image's screen
     * position, the original is hidden with alpha 0, and the copy animates for 340 ms between that
     * place and rect.
     */
    public static final void animateImageToTarget(
            RectF rect,
            ImageView imageView,
            BooleanHolder expanded,
            Context context,
            FrameLayout dialogLayout,
            PathInterpolator interpolator,
            boolean reverse,
            Task callback
    ) {
        Drawable sourceDrawable = imageView.getDrawable();
        if (rect == null || sourceDrawable == null || imageView.getWidth() == 0 || expanded.value) {
            callback.run();
            return;
        }

        int[] imagePosition = new int[2];
        int[] rootPosition = new int[2];
        imageView.getLocationOnScreen(imagePosition);
        dialogLayout.getLocationOnScreen(rootPosition);

        ImageView animatedImageView = new ImageView(context);
        // A fresh drawable from the constant state keeps the overlay's bounds apart from the
        // original; without one, the same instance is shared.
        Drawable.ConstantState constantState = sourceDrawable.getConstantState();
        if (constantState != null) {
            Drawable newDrawable = constantState.newDrawable();
            if (newDrawable != null) {
                sourceDrawable = newDrawable;
            }
        }

        animatedImageView.setImageDrawable(sourceDrawable);
        animatedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageView.getWidth(), imageView.getHeight());
        layoutParams.leftMargin = imagePosition[0] - rootPosition[0];
        layoutParams.topMargin = imagePosition[1] - rootPosition[1];
        animatedImageView.setLayoutParams(layoutParams);
        // Top-left pivots make scaling grow from the corner that the translation moves onto rect's
        // top-left.
        animatedImageView.setPivotX(0f);
        animatedImageView.setPivotY(0f);
        animatedImageView.setOutlineProvider(new ClipOutlineProvider((byte) 1));
        animatedImageView.setClipToOutline(true);
        dialogLayout.addView(animatedImageView);
        imageView.setAlpha(0f);

        float translationX = rect.left - imagePosition[0];
        float translationY = rect.top - imagePosition[1];
        // The scale comes from width alone, e.g. rect width 600 over view width 200 gives 3, and
        // height scales by the same factor.
        float scale = rect.width() / imageView.getWidth();

        // In reverse the copy starts on rect and animates back to its own place at scale 1.
        if (reverse) {
            animatedImageView.setTranslationX(translationX);
            animatedImageView.setTranslationY(translationY);
            animatedImageView.setScaleX(scale);
            animatedImageView.setScaleY(scale);
        }

        animatedImageView.animate()
                .translationX(reverse ? 0f : translationX)
                .translationY(reverse ? 0f : translationY)
                .scaleX(reverse ? 1f : scale)
                .scaleY(reverse ? 1f : scale)
                .setDuration(340L)
                .setInterpolator(interpolator)
                .withEndAction(
                        new AnimationEndAction(
                                dialogLayout,
                                animatedImageView,
                                imageView,
                                callback,
                                (byte) 1
                        )
                )
                .start();
    }
}
