/*
 * Runs one of three unrelated jobs, chosen by the kind byte that each constructor sets. Kind 0
 * builds and shows a full-screen chat info dialog with an avatar header, action buttons, a tabbed
 * media grid and a fast-scroll overlay. Kind 1 switches the selected adjustment in a photo editor,
 * and any other kind sends a reply from a notification and re-posts that notification. Every
 * constructor stores its arguments in the same eight generic fields, and run casts them back per
 * branch, so each branch depends on the field layout its own constructor used. The dialog branch
 * connects many small listener and task objects through shared mutable holders, so paging, tab
 * switching, scrolling and closing all read and write the same state.
 */
package unnamed;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.PathInterpolator;
import android.webkit.WebView;
import android.window.OnBackInvokedDispatcher;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.WeakHashMap;

import ru.lorvilia.app.MainActivity;
import ru.lorvilia.app.ReplyReceiver;

/**
 * Instances are built with one of three constructors and run once through the Task interface. Each
 * call returns Unit.INSTANCE.
 */
public final class ChatDialogTask implements Task {
    /**
     * Picks the branch in run: 0 for the info dialog, 1 for the photo-editor adjustment, and any
     * other value for the notification reply. The constructors only ever set 0, 1 or 2.
     */
    public final byte kind;
    /**
     * Holds the activity in kind 0, the selected-adjustment holder in kind 1 and the Context in
     * kind 2.
     */
    public final Object owner;
    /**
     * Holds the peer id in kind 0, the adjustment index in kind 1 and the chat id in kind 2.
     */
    public final int id;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    /**
     * Holds the result holder in kind 0 and the slider-refresh holder in kind 1. In kind 2 it
     * holds the broadcast's PendingResult, which run must finish.
     */
    public final Object holder;
    /**
     * Holds the favorite flag in kind 0, the adjustment list layout in kind 1 and the sender name
     * in kind 2.
     */
    public final Object extra;

    /**
     * Sets up the photo-editor branch. The slider holder goes into holder and the list layout goes
     * into extra, which is the reverse of the dialog constructor's layout.
     */
    public ChatDialogTask(IndexHolder selectedAdjust, int index, TextView valuePct, PhotoEditor editor, FrameLayout sliderWrap, ListHolder refreshSlider, LinearLayout adjustList) {
        this.kind = (byte) 1;
        this.owner = selectedAdjust;
        this.id = index;
        this.primary = valuePct;
        this.secondary = editor;
        this.tertiary = sliderWrap;
        this.holder = refreshSlider;
        this.extra = adjustList;
    }

    /**
     * Sets up the info-dialog branch. The favorite flag is stored in extra and the result holder
     * in holder, and run reads them back from exactly those fields.
     */
    public ChatDialogTask(MainActivity mainActivity, int peerId, String title, String photoUrl, String subtitle, BooleanHolder favoriteHolder, ListHolder resultHolder) {
        this.kind = (byte) 0;
        this.owner = mainActivity;
        this.id = peerId;
        this.primary = title;
        this.secondary = photoUrl;
        this.tertiary = subtitle;
        this.extra = favoriteHolder;
        this.holder = resultHolder;
    }

    /**
     * Sets up the reply branch, with the Context stored in owner. The receiver argument is not
     * stored in any field.
     */
    public ChatDialogTask(ReplyReceiver receiver, String token, String secret, int chatId, String replyText, Context context, String senderName, BroadcastReceiver.PendingResult pendingResult) {
        this.kind = (byte) 2;
        this.primary = token;
        this.secondary = secret;
        this.id = chatId;
        this.tertiary = replyText;
        this.owner = context;
        this.extra = senderName;
        this.holder = pendingResult;
    }

    /**
     * Takes the branch named by kind and always returns Unit.INSTANCE. The dialog branch does
     * nothing when the activity is finishing or destroyed.
     */
    @Override
    public final Object run() {
        boolean sent;
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity) this.owner;
                int peerId = this.id;
                String title = (String) this.primary;
                String photoUrl = (String) this.secondary;
                String subtitle = (String) this.tertiary;
                BooleanHolder favoriteHolder = (BooleanHolder) this.extra;
                ListHolder resultHolder = (ListHolder) this.holder;
                RectF currentRect = ViewUtils.infoOriginRect;
                // The favorite flag is read once here. Later toggles in the dialog change only the
                // copy held in favoriteState, not the caller's holder.
                boolean isFavorite = favoriteHolder.value;
                WebView webView = mainActivity.web;
                // The activity's WebView must already be set up before this task runs, because its
                // user-agent string is passed to every image load in the dialog.
                if (webView == null) {
                    ActivityUtils.throwUninitialized("web");
                    throw null;
                }
                String userAgentString = webView.getSettings().getUserAgentString();
                // These handlers get the activity and holders and are handed to the action
                // buttons, the media adapter and the share button further down. The byte argument
                // picks each handler's behaviour.
                ForwardAction forwardAction = new ForwardAction(favoriteHolder, mainActivity, (byte) 2);
                PageOpenAction actionHandler = new PageOpenAction(mainActivity, resultHolder, (byte) 0);
                ItemClickHandler itemClickHandler = new ItemClickHandler(mainActivity, (byte) 2);
                ItemClickHandler itemLongClickHandler = new ItemClickHandler(mainActivity, (byte) 3);
                PageOpenAction itemActionHandler = new PageOpenAction(mainActivity, resultHolder, (byte) 1);
                // Showing a dialog on an activity that is finishing or destroyed would fail, so
                // the whole build is skipped in that case.
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    // Only one info dialog is open at a time. The one recorded by an earlier run
                    // is dismissed before the new one is built.
                    Dialog previousDialog = ViewUtils.currentDialog;
                    if (previousDialog != null) {
                        previousDialog.dismiss();
                    }
                    // The thumbnail cache folder is created on the first run only, and later runs
                    // reuse the static value.
                    if (ViewUtils.cacheDir == null) {
                        File file = new File(mainActivity.getCacheDir(), "ci_thumbs");
                        file.mkdirs();
                        ViewUtils.cacheDir = file;
                    }
                    Dialog dialog = new Dialog(mainActivity, 2131886712);
                    Context context = dialog.getContext();
                    float density = context.getResources().getDisplayMetrics().density;
                    int accentColor = context.getColor(2131100417);
                    int textColor = context.getColor(2131100450);
                    int subTextColor = context.getColor(2131100449);
                    // Formats dates as day, abbreviated month and four-digit year, using Russian
                    // month names. The same formatter is shared by the adapter and the page
                    // loader.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy", new Locale("ru"));
                    BooleanHolder favoriteState = new BooleanHolder();
                    favoriteState.value = isFavorite;
                    // Shared by the action buttons, the adapter, the share button and the close
                    // handlers, so they all see whether an action has already been taken.
                    BooleanHolder actionTaken = new BooleanHolder();
                    LinearLayout root = new LinearLayout(context);
                    root.setOrientation(1);
                    root.setBackgroundColor(context.getColor(2131100418));
                    FrameLayout toolbar = new FrameLayout(context);
                    // Pixel sizes are the dp value times density, cut down to an int. For example,
                    // a density of 2.625 makes 56 dp into 147 px.
                    int dp56 = (int) (56 * density);
                    toolbar.setLayoutParams(new FrameLayout.LayoutParams(-1, dp56, Gravity.TOP));
                    ImageView backButton = new ImageView(context);
                    int dp44 = (int) (44 * density);
                    FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(dp44, dp44, Gravity.START | Gravity.CENTER_VERTICAL);
                    int dp12 = (int) (density * 12);
                    backParams.setMarginStart(dp12);
                    backButton.setLayoutParams(backParams);
                    backButton.setScaleType(ImageView.ScaleType.CENTER);
                    backButton.setImageResource(2131230908);
                    backButton.setBackground(ViewUtils.createCircleBackground(context, false));
                    backButton.setForeground(context.getDrawable(ViewUtils.getSelectableBackgroundRes(context, true)));
                    int dp2 = (int) (2 * density);
                    float buttonElevation = dp2;
                    backButton.setElevation(buttonElevation);
                    backButton.setContentDescription(context.getString(2131820860));
                    ImageView shareButton = new ImageView(context);
                    FrameLayout.LayoutParams shareParams = new FrameLayout.LayoutParams(dp44, dp44, Gravity.END | Gravity.CENTER_VERTICAL);
                    shareParams.setMarginEnd(dp12);
                    shareButton.setLayoutParams(shareParams);
                    shareButton.setScaleType(ImageView.ScaleType.CENTER);
                    shareButton.setImageResource(2131230971);
                    shareButton.setBackground(ViewUtils.createCircleBackground(context, false));
                    shareButton.setForeground(context.getDrawable(ViewUtils.getSelectableBackgroundRes(context, true)));
                    shareButton.setElevation(buttonElevation);
                    shareButton.setContentDescription(context.getString(2131820677));
                    LinearLayout toolbarTitleBox = new LinearLayout(context);
                    toolbarTitleBox.setOrientation(1);
                    FrameLayout.LayoutParams titleBoxParams = new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER_VERTICAL);
                    titleBoxParams.setMarginStart((int) (62 * density));
                    titleBoxParams.setMarginEnd(dp56);
                    toolbarTitleBox.setLayoutParams(titleBoxParams);
                    // The compact title box starts fully transparent. ScrollStateListener receives
                    // it along with the header and toolbar as the app bar moves.
                    toolbarTitleBox.setAlpha(0.0f);
                    TextView toolbarTitle = new TextView(context);
                    toolbarTitle.setText(title);
                    toolbarTitle.setTextSize(18.0f);
                    toolbarTitle.setTextColor(textColor);
                    toolbarTitle.setTypeface(Typeface.DEFAULT_BOLD);
                    toolbarTitle.setMaxLines(1);
                    toolbarTitle.setEllipsize(TextUtils.TruncateAt.END);
                    TextView toolbarSubtitle = new TextView(context);
                    toolbarSubtitle.setTextSize(13.0f);
                    toolbarSubtitle.setTextColor(subTextColor);
                    toolbarSubtitle.setMaxLines(1);
                    toolbarTitleBox.addView(toolbarTitle);
                    toolbarTitleBox.addView(toolbarSubtitle);
                    toolbar.addView(toolbarTitleBox);
                    // The title box is added first and the buttons after it, so the buttons draw
                    // above the title where they overlap.
                    toolbar.addView(backButton);
                    toolbar.addView(shareButton);
                    CoordinatorLayout coordinatorLayout = new CoordinatorLayout(context);
                    coordinatorLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                    AppBarLayout appBar = new AppBarLayout(context);
                    appBar.setLayoutParams(new CoordinatorLayout.LayoutParams(-1, -2));
                    appBar.setBackgroundColor(context.getColor(2131100418));
                    appBar.setStateListAnimator(null);
                    appBar.setElevation(0.0f);
                    LinearLayout header = new LinearLayout(context);
                    header.setOrientation(1);
                    header.setGravity(Gravity.CENTER_HORIZONTAL);
                    int dp4 = (int) (density * 4);
                    header.setPadding(0, dp56, 0, dp4);
                    header.setMinimumHeight(dp56);
                    AppBarLayout.LayoutParams headerParams = new AppBarLayout.LayoutParams(-1, -2);
                    // 3 is SCROLL plus EXIT_UNTIL_COLLAPSED. The header scrolls away with the list
                    // but stops at its 56 dp minimum height, which matches the toolbar it sits
                    // under.
                    headerParams.setScrollFlags(3);
                    header.setLayoutParams(headerParams);
                    FloatWrapper avatarRadius = new FloatWrapper();
                    // The radius is half of the 104 dp avatar, so the outline is a circle. It sits
                    // in a mutable wrapper because AvatarToggleTask receives it and may change it.
                    avatarRadius.value = density * 52;
                    FrameLayout avatarFrame = new FrameLayout(context);
                    int avatarSize = (int) (density * 104);
                    LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
                    avatarFrame.setLayoutParams(avatarParams);
                    // The outline provider reads the shared radius wrapper, so a change to
                    // avatarRadius changes the clip without making a new provider.
                    avatarFrame.setOutlineProvider(new OutlineProvider(avatarRadius, (byte) 0));
                    avatarFrame.setClipToOutline(true);
                    ImageView avatarView = new ImageView(context);
                    avatarView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                    avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    avatarView.setBackgroundColor(context.getColor(2131099698));
                    Context applicationContext = mainActivity.getApplicationContext();
                    String avatarKey = KeyFormatter.prefix(peerId, "u");
                    // cached avatar stored as av_<key>.png in the app's files dir
                    Bitmap avatarBitmap;
                    // A missing file gives null, and so does a file BitmapFactory cannot decode.
                    // Any thrown error is also turned into null, so the avatar then keeps only its
                    // background color.
                    try {
                        File avatarFile = new File(applicationContext.getFilesDir(), "av_" + avatarKey + ".png");
                        if (avatarFile.exists()) {
                            avatarBitmap = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
                        } else {
                            avatarBitmap = null;
                        }
                    } catch (Exception e) {
                        avatarBitmap = null;
                    }
                    if (avatarBitmap != null) {
                        avatarView.setImageBitmap(avatarBitmap);
                    }
                    // The network load starts after any cached bitmap is set. The cached image
                    // shows at once and may later be replaced by the downloaded one.
                    if (!StringUtils.isBlank(photoUrl)) {
                        ViewUtils.loadImageDefault(photoUrl, avatarView, 400, userAgentString, 48);
                    }
                    avatarFrame.addView(avatarView);
                    LinearLayout avatarOverlay = new LinearLayout(context);
                    avatarOverlay.setOrientation(1);
                    avatarOverlay.setLayoutParams(new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
                    int dp16 = (int) (density * 16);
                    int dp40 = (int) (density * 40);
                    int dp14 = (int) (density * 14);
                    avatarOverlay.setPadding(dp16, dp40, dp16, dp14);
                    // Bottom-to-top gradient from the given color at the bottom edge to fully
                    // transparent (0) at the top, placed behind the overlay's title text.
                    avatarOverlay.setBackground(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{-1946157056, 0}));
                    avatarOverlay.setAlpha(0.0f);
                    TextView overlayTitle = new TextView(context);
                    overlayTitle.setText(title);
                    overlayTitle.setTextSize(24.0f);
                    overlayTitle.setTextColor(Color.WHITE);
                    overlayTitle.setTypeface(Typeface.DEFAULT_BOLD);
                    overlayTitle.setMaxLines(1);
                    overlayTitle.setEllipsize(TextUtils.TruncateAt.END);
                    avatarOverlay.addView(overlayTitle);
                    // The overlay subtitle view is only created when there is a subtitle. The
                    // header subtitle below is always created and only hidden.
                    if (!StringUtils.isBlank(subtitle)) {
                        TextView overlaySubtitle = new TextView(context);
                        overlaySubtitle.setText(subtitle);
                        overlaySubtitle.setTextSize(14.0f);
                        overlaySubtitle.setTextColor(-637534209);
                        avatarOverlay.addView(overlaySubtitle);
                    }
                    avatarFrame.addView(avatarOverlay);
                    header.addView(avatarFrame);
                    TextView nameView = new TextView(context);
                    nameView.setText(title);
                    nameView.setTextSize(22.0f);
                    nameView.setTextColor(textColor);
                    nameView.setTypeface(Typeface.DEFAULT_BOLD);
                    nameView.setGravity(Gravity.CENTER);
                    nameView.setMaxLines(1);
                    nameView.setEllipsize(TextUtils.TruncateAt.END);
                    nameView.setPadding(0, dp12, 0, 0);
                    header.addView(nameView);
                    TextView subtitleView = new TextView(context);
                    subtitleView.setText(subtitle);
                    subtitleView.setTextSize(14.0f);
                    subtitleView.setTextColor(subTextColor);
                    subtitleView.setGravity(Gravity.CENTER);
                    subtitleView.setPadding(0, dp2, 0, dp16);
                    subtitleView.setVisibility(StringUtils.isBlank(subtitle) ? View.GONE : View.VISIBLE);
                    header.addView(subtitleView);
                    BooleanHolder expanded = new BooleanHolder();
                    PathInterpolator pathInterpolator = new PathInterpolator(0.2f, 0.8f, 0.2f, 1.0f);
                    // The click listener needs a target before the toggle task can exist, because
                    // that task takes the action row, info box and other views built below. The
                    // listener is given this holder, and the holder's value is replaced with the
                    // AvatarToggleTask once those views are ready.
                    ListHolder avatarClickHolder = new ListHolder();
                    avatarClickHolder.value = new CallbackHolder((byte) 3);
                    avatarFrame.setOnClickListener(new ClickAction(avatarClickHolder, (byte) 0));
                    LinearLayout actionRow = new LinearLayout(context);
                    actionRow.setOrientation(0);
                    LinearLayout.LayoutParams actionRowParams = new LinearLayout.LayoutParams(-1, -2);
                    actionRowParams.leftMargin = dp12;
                    actionRowParams.rightMargin = dp12;
                    actionRow.setLayoutParams(actionRowParams);
                    // Filled by each addActionItem call and later passed to AvatarToggleTask, so
                    // the toggle can reach all four action items.
                    ArrayList actionItems = new ArrayList();
                    ViewUtils.addActionItem(context, actionRow, actionItems, density, textColor, 2131230965, 2131820661, new DismissAction(dialog, (byte) 0));
                    // The icon is chosen from the favorite state at build time. The FavoriteAction
                    // gets the same favoriteState holder to flip it.
                    ViewUtils.addActionItem(context, actionRow, actionItems, density, textColor, favoriteState.value ? 2131230963 : 2131230962, 2131820679, new FavoriteAction(favoriteState, context, forwardAction, (byte) 0));
                    // Both MuteAction buttons share the page-open handler, the peer id, the action
                    // flag and the dialog. They differ only in their kind byte.
                    ViewUtils.addActionItem(context, actionRow, actionItems, density, textColor, 2131230976, 2131820678, new MuteAction(actionHandler, peerId, actionTaken, dialog, (byte) 0));
                    ViewUtils.addActionItem(context, actionRow, actionItems, density, textColor, 2131230969, 2131820671, new MuteAction(actionHandler, peerId, actionTaken, dialog, (byte) 1));
                    header.addView(actionRow);
                    LinearLayout infoBox = new LinearLayout(context);
                    infoBox.setOrientation(1);
                    infoBox.setBackground(ViewUtils.createRoundedBackground(context.getColor(2131100419), density, 16));
                    float dp6f = 6 * density;
                    int dp6 = (int) dp6f;
                    infoBox.setPadding(dp16, dp6, dp16, dp6);
                    LinearLayout.LayoutParams infoBoxParams = new LinearLayout.LayoutParams(-1, -2);
                    infoBoxParams.topMargin = dp12;
                    infoBoxParams.leftMargin = dp16;
                    infoBoxParams.rightMargin = dp16;
                    infoBox.setLayoutParams(infoBoxParams);
                    // The info box starts hidden. MediaPageLoader is given this box, together with
                    // text colors and density, further down.
                    infoBox.setVisibility(View.GONE);
                    header.addView(infoBox);
                    appBar.addView(header);
                    IndexHolder headerState = new IndexHolder();
                    avatarClickHolder.value = new AvatarToggleTask(expanded, photoUrl, avatarView, userAgentString, header, context, nameView, subtitleView, actionRow, density, actionItems, backButton, shareButton, dialog, textColor, root, pathInterpolator, avatarFrame, avatarRadius, avatarOverlay, infoBox, headerState);
                    // Parallel arrays: the tab key at each position pairs with the title resource
                    // at the same position. Both have five entries.
                    String[] tabKeys = {"media", "files", "music", "voice", "links"};
                    int[] tabTitles = {2131820684, 2131820682, 2131820685, 2131820686, 2131820683};
                    LinearLayout tabRow = new LinearLayout(context);
                    tabRow.setOrientation(0);
                    tabRow.setPadding(dp4, dp4, dp4, dp4);
                    HorizontalScrollView tabScroll = new HorizontalScrollView(context);
                    tabScroll.setHorizontalScrollBarEnabled(false);
                    tabScroll.setFillViewport(true);
                    tabScroll.setBackground(ViewUtils.createRoundedBackground(context.getColor(2131100419), density, 22));
                    tabScroll.setClipToOutline(true);
                    tabScroll.addView(tabRow);
                    FrameLayout tabBar = new FrameLayout(context);
                    int dp8 = (int) (8 * density);
                    tabBar.setPadding(dp12, dp8, dp12, dp8);
                    AppBarLayout.LayoutParams tabBarParams = new AppBarLayout.LayoutParams(-1, -2);
                    // Flag 0 keeps the tab bar fixed in the app bar, so it stays visible after the
                    // header has scrolled away.
                    tabBarParams.setScrollFlags(0);
                    tabBar.setLayoutParams(tabBarParams);
                    tabBar.addView(tabScroll);
                    appBar.addView(tabBar);
                    RecyclerView mediaList = new RecyclerView(context);
                    CoordinatorLayout.LayoutParams mediaListParams = new CoordinatorLayout.LayoutParams(-1, -1);
                    // ScrollingViewBehavior places the list below the app bar and passes the
                    // list's scrolling to it, which is what collapses the header.
                    mediaListParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
                    mediaList.setLayoutParams(mediaListParams);
                    mediaList.setClipToPadding(false);
                    mediaList.setPadding(0, 0, 0, dp16);
                    coordinatorLayout.addView(appBar);
                    coordinatorLayout.addView(mediaList);
                    FrameLayout content = new FrameLayout(context);
                    content.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0f));
                    content.addView(coordinatorLayout);
                    // The toolbar is added after the coordinator, so it floats on top of the
                    // scrolling content.
                    content.addView(toolbar);
                    root.addView(content);
                    // Masking with 0xFFFFFF clears the alpha byte and keeps the RGB. This gives a
                    // fully transparent version of the page background for the scroll listener to
                    // fade to.
                    int transparentBackground = context.getColor(2131100418) & 16777215;
                    ScrollStateListener scrollStateListener = new ScrollStateListener(header, toolbarTitleBox, toolbar, transparentBackground);
                    appBar.addOnOffsetChangedListener(scrollStateListener);
                    // Paging state shared by the adapter, loader, binder, reset action and scroll
                    // listeners. It starts with no attachments, a total of -1, a page size of 45
                    // and the media tab.
                    ListHolder attachments = new ListHolder();
                    attachments.value = new Attachment[0];
                    IndexHolder total = new IndexHolder();
                    total.value = -1;
                    IndexHolder pageSize = new IndexHolder();
                    pageSize.value = 45;
                    ListHolder currentTab = new ListHolder();
                    // Must match the first tab key, so the first chip is styled as selected when
                    // the chip styles are first applied.
                    currentTab.value = "media";
                    BooleanHolder loading = new BooleanHolder();
                    IndexHolder generation = new IndexHolder();
                    ListHolder tabCache = new ListHolder();
                    HashSet loadedIds = new HashSet();
                    ListHolder mediaItems = new ListHolder();
                    mediaItems.value = Empty.INSTANCE;
                    // Each thumbnail is one third of the screen width, but never smaller than 120
                    // px. A 1080 px screen gives 360, while a 300 px one gives 100, which is
                    // raised to 120.
                    int thumbSize = context.getResources().getDisplayMetrics().widthPixels / 3;
                    if (thumbSize < 120) {
                        thumbSize = 120;
                    }
                    // Twelve month names in calendar order, handed to MediaPageLoader.
                    String[] monthNames = {"Январь", "Февраль", "Март", "Апрель", "Май", "Июнь", "Июль", "Август", "Сентябрь", "Октябрь", "Ноябрь", "Декабрь"};
                    ListHolder loaderHolder = new ListHolder();
                    ListHolder pagerHolder = new ListHolder();
                    // Three columns. Each item's span comes from the adapter through
                    // MediaSpanSizeLookup.
                    GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
                    MediaAdapter mediaAdapter = new MediaAdapter(total, loading, currentTab, attachments, context, density, accentColor, textColor, subTextColor, pagerHolder, thumbSize, userAgentString, loaderHolder, mainActivity, title, itemClickHandler, actionTaken, dialog, itemLongClickHandler, itemActionHandler, new FavoriteAction(appBar, layoutManager, total, (byte) 1), dateFormat);
                    layoutManager.setSpanSizeLookup(new MediaSpanSizeLookup(mediaAdapter, (byte) 1));
                    mediaList.setLayoutManager(layoutManager);
                    mediaList.setAdapter(mediaAdapter);
                    // With no item animator, rows added during paging appear without change
                    // animations.
                    mediaList.setItemAnimator(null);
                    // The adapter and the loader each need the other. The adapter gets
                    // loaderHolder before the loader exists, and the holder is filled here once
                    // the adapter does. pagerHolder is filled the same way just below.
                    loaderHolder.value = new MediaPageLoader(loadedIds, generation, currentTab, total, pageSize, peerId, tabCache, userAgentString, dialog, loading, mediaAdapter, attachments, monthNames, mediaItems, dateFormat, context, title, infoBox, textColor, density, subTextColor, toolbarSubtitle);
                    PagerBinder pagerBinder = new PagerBinder(total, layoutManager, pageSize, loaderHolder);
                    pagerHolder.value = new Callback(pagerBinder, (byte) 1);
                    // Gets the same generation counter, ID set and paging holders as the loader.
                    // Running it clears those and starts over, for the initial tab as well as for
                    // each tab change.
                    ResetViewAction resetViewAction = new ResetViewAction(generation, pagerBinder, loadedIds, total, attachments, mediaItems, loading, mediaAdapter, loaderHolder);
                    TextView scrubber = new TextView(context);
                    scrubber.setLayoutParams(new FrameLayout.LayoutParams(dp40, dp56, Gravity.TOP | Gravity.END));
                    scrubber.setText("▴\n▾");
                    scrubber.setGravity(Gravity.CENTER);
                    scrubber.setTextSize(15.0f);
                    scrubber.setLineSpacing(0.0f, 0.75f);
                    scrubber.setTextColor(textColor);
                    GradientDrawable scrubberBackground = new GradientDrawable();
                    scrubberBackground.setColor(Color.WHITE);
                    float scrubberRadius = 28 * density;
                    // Corner radii go in pairs for top-left, top-right, bottom-right and
                    // bottom-left. Only the left corners are rounded, so the handle's square side
                    // sits against the right edge of the screen.
                    scrubberBackground.setCornerRadii(new float[]{scrubberRadius, scrubberRadius, 0.0f, 0.0f, 0.0f, 0.0f, scrubberRadius, scrubberRadius});
                    scrubber.setBackground(scrubberBackground);
                    scrubber.setElevation(dp6f);
                    scrubber.setAlpha(0.0f);
                    // The scrubber and date bubble start hidden and transparent. They are shown
                    // during scrolling and hidden again by the hideScrubber runnable.
                    scrubber.setVisibility(View.GONE);
                    TextView dateBubble = new TextView(context);
                    FrameLayout.LayoutParams dateBubbleParams = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END);
                    // A 50 dp end margin places the bubble just left of the 40 dp scrubber.
                    dateBubbleParams.setMarginEnd((int) (density * 50));
                    dateBubble.setLayoutParams(dateBubbleParams);
                    dateBubble.setTextSize(15.0f);
                    dateBubble.setTextColor(textColor);
                    int dp7 = (int) (7 * density);
                    dateBubble.setPadding(dp14, dp7, dp14, dp8);
                    dateBubble.setBackground(ViewUtils.createRoundedBackground(-1, density, 18));
                    dateBubble.setElevation(dp6f);
                    dateBubble.setAlpha(0.0f);
                    dateBubble.setVisibility(View.GONE);
                    dateBubble.setOnClickListener(new MediaDialogClickListener(dateBubble, total, mainActivity, peerId, currentTab, userAgentString, appBar, layoutManager));
                    content.addView(dateBubble);
                    // The scrubber is added last, so it draws above the date bubble and the list.
                    content.addView(scrubber);
                    // dragging, scrollOffset and lastLabel are shared by the grid scroll listener,
                    // the app bar offset listener, the touch listener and the hide runnable. All
                    // of them must see the same drag state and label.
                    BooleanHolder dragging = new BooleanHolder();
                    IndexHolder scrollOffset = new IndexHolder();
                    UiTaskRunnable hideScrubber = new UiTaskRunnable(dragging, scrubber, dateBubble, (byte) 0);
                    ListHolder lastLabel = new ListHolder();
                    lastLabel.value = "";
                    GridScrollListener gridScrollListener = new GridScrollListener(total, layoutManager, dragging, scrollOffset, scrubber, hideScrubber, mediaList, tabBar, content, density, dateBubble, lastLabel, mediaItems);
                    mediaList.addOnScrollListener(gridScrollListener);
                    OverlayUpdateListener overlayUpdateListener = new OverlayUpdateListener(scrubber, dragging, scrollOffset, dateBubble, lastLabel, tabBar, content, density, mediaItems);
                    appBar.addOnOffsetChangedListener(overlayUpdateListener);
                    scrubber.setOnTouchListener(new GridScrollTouchListener(dragging, appBar, content, scrubber, currentTab, mediaList, total, layoutManager, scrollOffset, hideScrubber, dateBubble, tabBar, density, lastLabel, mediaItems));
                    ArrayList tabViews = new ArrayList();
                    int length = tabKeys.length;
                    int tabIndex = 0;
                    int titleIndex = 0;
                    // tabIndex and titleIndex always move together, so every key is paired with
                    // its title at the same position.
                    while (tabIndex < length) {
                        String tabKey = tabKeys[tabIndex];
                        TextView tabView = new TextView(context);
                        tabView.setText(tabTitles[titleIndex]);
                        tabView.setTextSize(15.0f);
                        tabView.setTypeface(Typeface.DEFAULT_BOLD);
                        tabView.setGravity(Gravity.CENTER);
                        tabView.setPadding(dp16, dp7, dp16, dp8);
                        tabView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1.0f));
                        // Each listener is given the tabViews list while it is still being filled.
                        // By the time any click happens, the list holds all five tabs.
                        tabView.setOnClickListener(new TabClickListener(currentTab, tabKey, mediaList, resetViewAction, tabViews, tabKeys, accentColor, subTextColor, context, density, tabCache, toolbarSubtitle));
                        tabViews.add(tabView);
                        tabRow.addView(tabView);
                        tabIndex++;
                        titleIndex++;
                    }
                    // Runs once every tab exists, to style the chip for the starting tab as
                    // selected.
                    ViewUtils.applyChipStyles(tabViews, tabKeys, currentTab, accentColor, subTextColor, context, density);
                    shareButton.setOnClickListener(new ShareClickListener(shareButton, forwardAction, actionTaken, dialog, (byte) 0));
                    FrameLayout container = new FrameLayout(context);
                    container.addView(root, new FrameLayout.LayoutParams(-1, -1));
                    dialog.setContentView(container);
                    Window window = dialog.getWindow();
                    if (window != null) {
                        // The dialog window fills the screen with no background, dim or window
                        // animation. The dialog's own fade-in and reveal animations run on the
                        // root instead.
                        window.setLayout(-1, -1);
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        window.setDimAmount(0.0f);
                        window.setWindowAnimations(0);
                        // The compat controller picks its implementation by SDK level.
                        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, root);
                        controller.setAppearanceLightStatusBars(true);
                        controller.setAppearanceLightNavigationBars(true);
                    }
                    InfoInsetsListener themeUpdater = new InfoInsetsListener(headerState, toolbar, header, expanded, density);
                    ViewCompat.setOnApplyWindowInsetsListener(root, themeUpdater);
                    // The origin rectangle and the large-open flag are one-shot values. They are
                    // read and then cleared, so a later dialog does not reuse them.
                    RectF originRect = ViewUtils.infoOriginRect;
                    ViewUtils.infoOriginRect = null;
                    boolean wasAnimating = ViewUtils.infoOpenLarge;
                    ViewUtils.infoOpenLarge = false;
                    // A close flag shared by the back button's handler and the system back
                    // handler.
                    BooleanHolder closing = new BooleanHolder();
                    backButton.setOnClickListener(new CloseAnimator(closing, actionTaken, root, pathInterpolator, density, originRect, avatarView, expanded, context, container, dialog));
                    // On Android 13 and later, back gestures go through OnBackInvokedDispatcher at
                    // overlay priority. Older versions catch the back key through a key listener.
                    // Both paths get the same arguments as the back button.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        dialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, new BackCloseListener(closing, actionTaken, root, pathInterpolator, density, originRect, avatarView, expanded, context, container, dialog));
                    } else {
                        dialog.setOnKeyListener(new CloseAnimator(closing, actionTaken, root, pathInterpolator, density, originRect, avatarView, expanded, context, container, dialog));
                    }
                    // Recorded so that the next kind-0 run can dismiss this dialog before showing
                    // its own.
                    ViewUtils.currentDialog = dialog;
                    // The dismiss listener gets the same generation counter used by MediaPageLoader
                    // and ResetViewAction.
                    dialog.setOnDismissListener(new DismissListener(generation, dialog));
                    // The root starts transparent and 14 dp lower, then fades and slides into
                    // place over 280 ms with the shared curve.
                    root.setAlpha(0.0f);
                    root.setTranslationY(dp14);
                    dialog.show();
                    root.animate().alpha(1.0f).translationY(0.0f).setDuration(280).setInterpolator(pathInterpolator).start();
                    // Posted so it runs after the container has been laid out, once the avatar and
                    // container have their final sizes for the reveal from the origin rectangle.
                    container.post(new RevealRunnable(wasAnimating, avatarFrame, originRect, avatarView, expanded, context, container, pathInterpolator));
                    // Starts the first load for the media tab, using the same reset that the tab
                    // listeners run.
                    resetViewAction.run();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                IndexHolder selectedAdjust = (IndexHolder) this.owner;
                int index = this.id;
                TextView valuePct = (TextView) this.primary;
                PhotoEditor editor = (PhotoEditor) this.secondary;
                FrameLayout sliderWrap = (FrameLayout) this.tertiary;
                ListHolder refreshSlider = (ListHolder) this.holder;
                LinearLayout adjustList = (LinearLayout) this.extra;
                // The selected index is set before the slider and list are rebuilt, so both see
                // the new selection.
                selectedAdjust.value = index;
                // Shows the stored value of this adjustment as plain text, such as 35 for a stored
                // value of 35.
                valuePct.setText(String.valueOf(editor.adjustments[index]));
                PhotoEditor.addIntensitySlider(sliderWrap, selectedAdjust, editor, valuePct, refreshSlider);
                // The list is rebuilt with the same holders, so each item's click again creates a
                // kind-1 task with them.
                PhotoEditor.populateAdjustItems(adjustList, editor, selectedAdjust, valuePct, sliderWrap, refreshSlider);
                return Unit.INSTANCE;
            }
            default: {
                String token = (String) this.primary;
                String secret = (String) this.secondary;
                int chatId = this.id;
                String replyText = (String) this.tertiary;
                Context context = (Context) this.owner;
                String senderName = (String) this.extra;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.holder;
                // A thrown exception counts as a failed send, so the notification and finish steps
                // below still run.
                try {
                    sent = ReplyReceiver.sendReply(chatId, token, secret, replyText);
                } catch (Exception e) {
                    sent = false;
                }
                // Re-posts the chat notification with the stored messages. The last argument is
                // true only when the send failed.
                ReplyReceiver.showMessageNotification(context, chatId, senderName, AvatarCache.getMessages(context, chatId), false, !sent);
                // The PendingResult ends the asynchronous broadcast. It is finished on both
                // success and failure, after the notification has been posted.
                pendingResult.finish();
                return Unit.INSTANCE;
            }
        }
    }
}
