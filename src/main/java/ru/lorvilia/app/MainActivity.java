/*
 * Hosts a single full-screen WebView for the site and wraps it with native splash, offline,
 * pull-to-refresh, fullscreen video, file capture, location and share handling. onCreate binds the
 * views, configures the WebView, runs a one-time cookie copy, starts the splash animations and
 * loads the first URL. Page-load progress flows through beginPageLoad, which shows the cover, arms
 * a 500 ms check and a one-shot load timeout, while retryLoad and the offline panel recover from
 * failures. Pending permission tasks, temp camera/video files and the static instance reference
 * are shared state that the result callbacks and lifecycle methods read and clear. onDestroy must
 * undo the listener, handler and network registrations made in onCreate.
 */
package ru.lorvilia.app;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import unnamed.BackgroundThread;
import unnamed.CurrentLocationConsumer;
import unnamed.StringUtils;
import unnamed.SingleLocationListener;
import unnamed.LocationTimeout;
import unnamed.ItemClickHandler;
import unnamed.MapBuilder;
import unnamed.ListFactory;
import unnamed.PlaybackEventListener;
import unnamed.Empty;
import unnamed.BooleanHolder;
import unnamed.NowPlayingPanel;
import unnamed.KeyFormatter;
import unnamed.HttpHelper;
import unnamed.Task;
import unnamed.UpdateChecker;
import unnamed.ChatBridge;
import unnamed.WebAppBridge;
import unnamed.ActivityUtils;
import unnamed.TaskDispatcher2;
import unnamed.AudioPlayer;
import unnamed.MainWebViewClient;
import unnamed.MainActivityCallback;
import unnamed.NotificationHelper;
import unnamed.StringUtils;
import unnamed.MainActivityRunnable;
import unnamed.MainChromeClient;
import unnamed.StringIndent;
import unnamed.MainClickListener;
import unnamed.MainNetworkCallback;
import unnamed.WebLongClickListener;
import unnamed.DownloadHelper;
import unnamed.WebDownloadListener;
import unnamed.PlayerStateListener;
import unnamed.ProtocolCallback;
import unnamed.Pair;
import unnamed.CallbackHolder;
import unnamed.JsResultButtonListener;
import unnamed.ArrayUtils;
import unnamed.JsResultCancelListener;

public final class MainActivity extends AppCompatActivity {
    /**
     * Read and written from more than one thread (hence volatile); its writers are the bridge or
     * client objects handed this activity.
     */
    public volatile boolean atTop = true;
    /**
     * Pending camera capture as (File, content Uri); clearTempFiles deletes the file unless the
     * picker result contains its Uri.
     */
    public Pair cameraOutput;
    public SwipeRefreshLayout refreshLayout;
    public ImageView refreshIcon;
    public android.animation.ObjectAnimator refreshAnimator;
    public volatile boolean selectionMode;
    public volatile boolean secretSaved;
    public String sharedText;
    /**
     * Default light page color, replaced in onCreate by the stored "page_bg" preference; used by
     * the cover and by updateBackground in day mode.
     */
    public int pageBackground = Color.parseColor("#ebedf0");
    public FrameLayout splash;
    public ImageView splashLogo;
    public View splashDisc;
    public View splashRing1;
    public View splashRing2;
    public View splashName;
    /**
     * Holds the three splash dot views in order; their index sets each dot's animation start
     * delay.
     */
    public final java.util.ArrayList splashDots = new java.util.ArrayList();
    /**
     * Every splash animator started in onCreate, including the ring AnimatorSets, so onDestroy can
     * cancel them all.
     */
    public final java.util.ArrayList ringAnimators = new java.util.ArrayList();
    public LinearLayout offlinePanel;
    public TextView offlineTitle, offlineSub, offlineCode;
    public AppCompatButton offlineRetry;
    public TextView offlineSettings;
    public LinearLayout offlineDots;
    public final java.util.ArrayList offlineDotViews = new java.util.ArrayList();
    /**
     * Running offline-dot animators; setOfflineDotsVisible cancels and empties this list before
     * starting new ones, so animators never stack.
     */
    public final java.util.ArrayList offlineAnimators = new java.util.ArrayList();
    public android.webkit.ValueCallback filePathCallback;
    /**
     * Pending video capture as (File, content Uri), handled the same way as cameraOutput.
     */
    public Pair videoOutput;
    public android.webkit.PermissionRequest pendingPermissionRequest;
    public volatile boolean foreground;
    /**
     * Id of an incoming message to surface on resume; beginPageLoad resets it to 0 and onResume
     * acts only when it is positive.
     */
    public volatile int incomingImId;
    public volatile boolean pullEnabled = true;
    public FrameLayout contentFrame;
    /**
     * Bound to the main looper, so its posted runnables run on the UI thread; onDestroy drops
     * everything queued on it.
     */
    public final Handler mainHandler = new Handler(android.os.Looper.getMainLooper());
    /**
     * Delay of the load timeout posted by beginPageLoad; onDestroy restores the 3000 ms default.
     */
    public long loadTimeoutMs = 3000;
    /**
     * Guards against arming a second load timeout while one is queued; onDestroy resets it after
     * clearing the handler.
     */
    public boolean timeoutScheduled;
    public final HashMap bottomMenuByPath = new HashMap();
    public String lastPath = "";
    public WebView web;
    public PlayerStateListener historyHook;
    public View customView;
    public android.webkit.WebChromeClient.CustomViewCallback customViewCallback;
    public volatile boolean webDisabled;
    public View cover;
    public boolean splashHidden;
    public ProgressBar progressBar;
    public boolean offlineMode;
    public String lastUrl = "";
    public boolean loadPending;
    public String pendingReloadUrl;
    public long loadStartTime;
    public NowPlayingPanel playerPanel;
    /**
     * One shared instance, so beginPageLoad can remove the previous post before reposting it.
     */
    public final MainActivityRunnable pageLoadCheck = new MainActivityRunnable(this, (byte) 0);

    /**
     * Registered on AudioPlayer's static listener list in onCreate and removed in onDestroy; a
     * static list would otherwise keep this activity reachable.
     */
    public final PlaybackEventListener networkListener = new PlaybackEventListener(this, (byte) 0);

    public final ActivityResultLauncher locationPermissionLauncher;
    public FrameLayout root;
    public boolean darkMode;
    public Task pendingMediaPermission;
    public Task pendingStoragePermission;
    public int bottomPadding;
    public MainNetworkCallback networkCallback;
    /**
     * Weak so a static field never keeps a destroyed activity alive; onDestroy clears it only when
     * it still points at that activity.
     */
    public static volatile WeakReference instance;

    /**
     * One-shot start URL: takeStartUrl reads it and sets it back to null, so each value is used at
     * most once.
     */
    public static volatile String pendingUrl;
    public volatile boolean infoBig;
    public volatile float[] infoFromRect;
    public int historyHookIndex = -1;

    public final ActivityResultLauncher notificationPermissionLauncher;
    public final ActivityResultLauncher storagePermissionLauncher;

    public final ActivityResultLauncher mediaPermissionLauncher;

    public final ActivityResultLauncher filePickerLauncher;

    public final ActivityResultLauncher cameraLauncher;

    /**
     * Orientation to restore when fullscreen video ends; -1 is SCREEN_ORIENTATION_UNSPECIFIED.
     */
    public int savedOrientation = -1;

    /**
     * Registers every result launcher during construction, which satisfies the framework rule that
     * registerForActivityResult runs before the activity reaches STARTED. Each
     * MainActivityCallback gets a distinct byte so one class can serve file picking, storage,
     * media, location, camera and scroll/refresh callbacks.
     */
    public MainActivity() {
        ActivityResultContracts.StartActivityForResult filePickerContract = new ActivityResultContracts.StartActivityForResult();
        filePickerLauncher = registerForActivityResult(filePickerContract, new MainActivityCallback(this, (byte) 0));
        ActivityResultContracts.RequestPermission notificationContract = new ActivityResultContracts.RequestPermission();
        notificationPermissionLauncher = registerForActivityResult(notificationContract, new TaskDispatcher2((byte) 2));
        ActivityResultContracts.RequestPermission storageContract = new ActivityResultContracts.RequestPermission();
        storagePermissionLauncher = registerForActivityResult(storageContract, new MainActivityCallback(this, (byte) 1));
        ActivityResultContracts.RequestMultiplePermissions mediaContract = new ActivityResultContracts.RequestMultiplePermissions();
        mediaPermissionLauncher = registerForActivityResult(mediaContract, new MainActivityCallback(this, (byte) 2));
        // Registered only for its callback; the launcher itself is not kept.
        ActivityResultContracts.StartActivityForResult callbackOnlyContract = new ActivityResultContracts.StartActivityForResult();
        registerForActivityResult(callbackOnlyContract, new TaskDispatcher2(this));
        ActivityResultContracts.RequestMultiplePermissions locationContract = new ActivityResultContracts.RequestMultiplePermissions();
        locationPermissionLauncher = registerForActivityResult(locationContract, new MainActivityCallback(this, (byte) 3));
        ActivityResultContracts.RequestPermission cameraContract = new ActivityResultContracts.RequestPermission();
        cameraLauncher = registerForActivityResult(cameraContract, new MainActivityCallback(this, (byte) 4));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        newConfig.getClass();
        super.onConfigurationChanged(newConfig);
        // Recomputes the root background because night mode selects a different color.
        updateBackground();
        // Skipped while the splash is up so the splash keeps the light icons set in onCreate.
        if (this.splashHidden) applySystemBarStyle(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme resolves with the system's day/night setting from
        // the first frame.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Each view lookup is followed by getClass(), which throws NullPointerException when the
        // layout lacks that id, so a missing view fails at startup rather than later.
        View findViewById = findViewById(R.id.root);
        findViewById.getClass();
        this.root = (FrameLayout) findViewById;
        View findViewById2 = findViewById(R.id.web);
        findViewById2.getClass();
        this.web = (WebView) findViewById2;
        View findViewById3 = findViewById(R.id.cover);
        findViewById3.getClass();
        this.cover = findViewById3;
        View findViewById4 = findViewById(R.id.progress);
        findViewById4.getClass();
        this.progressBar = (ProgressBar) findViewById4;
        View findViewById5 = findViewById(R.id.refresh);
        findViewById5.getClass();
        this.refreshLayout = (SwipeRefreshLayout) findViewById5;
        View findViewById6 = findViewById(R.id.content);
        findViewById6.getClass();
        this.contentFrame = (FrameLayout) findViewById6;
        View findViewById7 = findViewById(R.id.splash);
        findViewById7.getClass();
        this.splash = (FrameLayout) findViewById7;
        View findViewById8 = findViewById(R.id.splash_logo);
        findViewById8.getClass();
        this.splashLogo = (ImageView) findViewById8;
        View findViewById9 = findViewById(R.id.splash_disc);
        findViewById9.getClass();
        this.splashDisc = findViewById9;
        View findViewById10 = findViewById(R.id.splash_ring1);
        findViewById10.getClass();
        this.splashRing1 = findViewById10;
        View findViewById11 = findViewById(R.id.splash_ring2);
        findViewById11.getClass();
        this.splashRing2 = findViewById11;
        View findViewById12 = findViewById(R.id.splash_name);
        findViewById12.getClass();
        this.splashName = findViewById12;
        // The order of these adds fixes the dot animation order: dot1 starts first, dot3 last.
        this.splashDots.add(findViewById(R.id.dot1));
        this.splashDots.add(findViewById(R.id.dot2));
        this.splashDots.add(findViewById(R.id.dot3));
        View findViewById13 = findViewById(R.id.offline);
        findViewById13.getClass();
        this.offlinePanel = (LinearLayout) findViewById13;
        View findViewById14 = findViewById(R.id.offline_title);
        findViewById14.getClass();
        this.offlineTitle = (TextView) findViewById14;
        View findViewById15 = findViewById(R.id.offline_sub);
        findViewById15.getClass();
        this.offlineSub = (TextView) findViewById15;
        View findViewById16 = findViewById(R.id.offline_code);
        findViewById16.getClass();
        this.offlineCode = (TextView) findViewById16;
        View findViewById17 = findViewById(R.id.offline_retry);
        findViewById17.getClass();
        this.offlineRetry = (AppCompatButton) findViewById17;
        View findViewById18 = findViewById(R.id.offline_settings);
        findViewById18.getClass();
        this.offlineSettings = (TextView) findViewById18;
        View findViewById19 = findViewById(R.id.offline_dots);
        findViewById19.getClass();
        this.offlineDots = (LinearLayout) findViewById19;
        this.offlineDotViews.add(findViewById(R.id.odot1));
        this.offlineDotViews.add(findViewById(R.id.odot2));
        this.offlineDotViews.add(findViewById(R.id.odot3));

        getCacheDir().getClass();
        // Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE, so WebView remote debugging is turned on only
        // for debuggable builds.
        if ((getApplicationInfo().flags & 2) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Called before the WebView settings; its WebView branch finds web already assigned above.
        applyHighRefreshRate();

        FrameLayout frameLayout = this.contentFrame;
        // Every later use of a view field is preceded by this pattern: a null field ends in throw
        // null, so the method stops with an exception instead of running on a half-built screen.
        if (frameLayout == null) {
            ActivityUtils.throwUninitialized("content");
            throw null;
        }
        TaskDispatcher2 taskDispatcher2 = new TaskDispatcher2((byte) 4);
        ViewCompat.setOnApplyWindowInsetsListener(frameLayout, taskDispatcher2);
        Window window = getWindow();
        FrameLayout rootLayout = this.root;
        if (rootLayout == null) {
            ActivityUtils.throwUninitialized("root");
            throw null;
        }
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, rootLayout);
        // False asks for light system bar icons, which suit the splash shown at launch;
        // applySystemBarStyle picks the real style after the splash hides.
        controller.setAppearanceLightStatusBars(false);
        controller.setAppearanceLightNavigationBars(false);

        WebView webView = this.web;
        if (webView == null) {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Pages cannot autoplay media; playback needs a user gesture.
        settings.setMediaPlaybackRequiresUserGesture(true);
        // -1 is WebSettings.LOAD_DEFAULT, the normal cache policy.
        settings.setCacheMode(-1);
        settings.setGeolocationEnabled(false);
        // Appends an app marker to the stock WebView user agent so the server can tell app
        // requests from browser ones.
        settings.setUserAgentString(settings.getUserAgentString() + " LorviliaApp/2.5 (Android; ru.lorvilia.app)");
        String currentUserAgent = HttpHelper.userAgent;
        WebView webView2 = this.web;
        if (webView2 == null) {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
        String userAgentString = webView2.getSettings().getUserAgentString();
        userAgentString.getClass();
        // Copies the final WebView user agent into HttpHelper so requests made outside the WebView
        // send the same header.
        HttpHelper.userAgent = userAgentString;

        WebView webView3 = this.web;
        if (webView3 == null) {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
        webView3.getSettings().setOffscreenPreRaster(false);
        WebView webView4 = this.web;
        if (webView4 == null) {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
        // 2 is View.OVER_SCROLL_NEVER, which removes the overscroll glow; pull-to-refresh supplies
        // its own feedback.
        webView4.setOverScrollMode(2);
        SharedPreferences sharedPreferences = getSharedPreferences("lorvilia", 0);
        int i = sharedPreferences.getInt("page_bg", Color.parseColor("#ebedf0"));
        this.pageBackground = i;
        WebView webView5 = this.web;
        if (webView5 == null) {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
        // Painting the WebView with the stored page color avoids a white flash before the first
        // page draws.
        webView5.setBackgroundColor(i);
        updateBackground();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        WebView webView6 = this.web;
        if (webView6 == null) {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
        cookieManager.setAcceptThirdPartyCookies(webView6, true);

        // One-time copy of the old host's cookies to the new host, if it has none yet.
        SharedPreferences cookiePrefs = getSharedPreferences("lorvilia", 0);
        // The flag is written after the try block whatever happens, so a failed or empty copy is
        // never retried on later launches.
        if (!cookiePrefs.getBoolean("net_cookies", false)) {
            try {
                CookieManager cmNet = CookieManager.getInstance();
                String existing = cmNet.getCookie("https://legacy.example/");
                if (existing != null && !StringUtils.isBlank(existing)) {
                    String netExisting = cmNet.getCookie("https://main.example/");
                    if (netExisting == null || StringUtils.isBlank(netExisting)) {
                        // Splits the Cookie header on ";" and rewrites each pair for the main
                        // host. For "a=1; SESSID=x" this sets "a=1; Path=/; Secure;
                        // Max-Age=2592000" and "SESSID=x; Path=/; Secure; Max-Age=2592000;
                        // HttpOnly". Max-Age 2592000 seconds is 30 days.
                        Iterator it = StringUtils.split(existing, new String[]{";"}).iterator();
                        while (it.hasNext()) {
                            String cookie = StringUtils.trim((String) it.next()).toString();
                            // Entries without "=" are skipped, since they carry no name=value
                            // pair.
                            if (StringUtils.contains(cookie, "=")) {
                                int equalsIndex = StringUtils.indexOf(cookie, "=", 0, 6);
                                String name;
                                if (equalsIndex == -1) {
                                    name = cookie;
                                } else {
                                    name = cookie.substring(0, equalsIndex);
                                }
                                // HttpOnly is added only for names starting with PHPSESSID or SESS
                                // or equal to session_token, so page scripts can still read every
                                // other copied cookie.
                                cmNet.setCookie("https://main.example/", cookie + "; Path=/; Secure; Max-Age=2592000"
                                        + (!StringUtils.startsWith(name, "PHPSESSID", false) && !StringUtils.startsWith(name, "SESS", false) && !name.equals("session_token") ? "" : "; HttpOnly"));
                            }
                        }
                        // Flushes so the copied cookies reach disk before the first page load.
                        cmNet.flush();
                    }
                }
            } catch (Exception e) {
            }
            cookiePrefs.edit().putBoolean("net_cookies", true).apply();
        }

        WebView webView7 = this.web;
        if (webView7 == null) {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
        // Exposes WebAppBridge to page JavaScript as window.LorviliaApp.
        webView7.addJavascriptInterface(new WebAppBridge(this), "LorviliaApp");

        WebView webView8 = this.web;
        if (webView8 == null) {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
        webView8.setWebViewClient(new MainWebViewClient(this));

        WebView webView9 = this.web;
        if (webView9 == null) {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
        webView9.setOnLongClickListener(new WebLongClickListener(this));
        WebView webView10 = this.web;
        if (webView10 == null) {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
        webView10.setDownloadListener(new WebDownloadListener(this));

        WebView webView11 = this.web;
        if (webView11 == null) {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
        webView11.setWebChromeClient(new MainChromeClient(this));

        FrameLayout frameLayout2 = this.contentFrame;
        if (frameLayout2 == null) {
            ActivityUtils.throwUninitialized("content");
            throw null;
        }
        // The panel lives in the content frame; onDestroy removes its playbackListener from
        // AudioPlayer.
        playerPanel = new NowPlayingPanel(this, frameLayout2, new ItemClickHandler(this, (byte) 0));
        AudioPlayer companion = AudioPlayer.INSTANCE;
        PlaybackEventListener playbackEventListener = this.networkListener;
        playbackEventListener.getClass();
        AudioPlayer.listeners.add(playbackEventListener);
        Intent intent = getIntent();
        // A launch that asks for the player posts the open to the root view, so it runs after the
        // first layout pass.
        if (intent != null && intent.getBooleanExtra("open_player", false)) {
            FrameLayout frameLayout3 = this.root;
            if (frameLayout3 == null) {
                ActivityUtils.throwUninitialized("root");
                throw null;
            }
            frameLayout3.post(new MainActivityRunnable(this, (byte) 3));
        }
        AppCompatButton appCompatButton = this.offlineRetry;
        if (appCompatButton == null) {
            ActivityUtils.throwUninitialized("offlineRetry");
            throw null;
        }
        appCompatButton.setOnClickListener(new MainClickListener(this, (byte) 0));
        TextView textView = this.offlineSettings;
        if (textView == null) {
            ActivityUtils.throwUninitialized("offlineSettings");
            throw null;
        }
        textView.setOnClickListener(new MainClickListener(this, (byte) 1));

        SwipeRefreshLayout swipeRefreshLayout = this.refreshLayout;
        if (swipeRefreshLayout == null) {
            ActivityUtils.throwUninitialized("refresh");
            throw null;
        }
        // The color resource ids in this block are used as given; they only tint the refresh
        // indicator.
        swipeRefreshLayout.setColorSchemeColors(getColor(2131099682));
        SwipeRefreshLayout swipeRefreshLayout2 = this.refreshLayout;
        if (swipeRefreshLayout2 == null) {
            ActivityUtils.throwUninitialized("refresh");
            throw null;
        }
        swipeRefreshLayout2.setProgressBackgroundColorSchemeColor(getColor(2131100438));
        SwipeRefreshLayout swipeRefreshLayout3 = this.refreshLayout;
        if (swipeRefreshLayout3 == null) {
            ActivityUtils.throwUninitialized("refresh");
            throw null;
        }
        swipeRefreshLayout3.setOnChildScrollUpCallback(new MainActivityCallback(this, (byte) 5));
        SwipeRefreshLayout swipeRefreshLayout4 = this.refreshLayout;
        if (swipeRefreshLayout4 == null) {
            ActivityUtils.throwUninitialized("refresh");
            throw null;
        }
        swipeRefreshLayout4.setOnRefreshListener(new MainActivityCallback(this, (byte) 6));

        SwipeRefreshLayout swipeRefreshLayout5 = this.refreshLayout;
        if (swipeRefreshLayout5 == null) {
            ActivityUtils.throwUninitialized("refresh");
            throw null;
        }
        // Looks for the first ImageView child of SwipeRefreshLayout, which holds its built-in
        // circular indicator; only that one view is restyled.
        int childCount = swipeRefreshLayout5.getChildCount();
        for (int i3 = 0; i3 < childCount; i3++) {
            SwipeRefreshLayout swipeRefreshLayout6 = this.refreshLayout;
            if (swipeRefreshLayout6 == null) {
                ActivityUtils.throwUninitialized("refresh");
                throw null;
            }
            View childAt = swipeRefreshLayout6.getChildAt(i3);
            if (childAt instanceof ImageView) {
                this.refreshIcon = (ImageView) childAt;
                break;
            }
        }
        View view = this.refreshIcon;
        if (view != null) {
            SwipeRefreshLayout swipeRefreshLayout7 = this.refreshLayout;
            if (swipeRefreshLayout7 == null) {
                ActivityUtils.throwUninitialized("refresh");
                throw null;
            }
            // Color 0 is fully transparent, which hides the stock progress arcs so only the custom
            // spinner drawable shows.
            swipeRefreshLayout7.setColorSchemeColors(0);
            float f = getResources().getDisplayMetrics().density;
            // Converts 5 dp to pixels and truncates: at density 2.75 that is 13.75, so 13 px of
            // padding on each side.
            int i4 = (int) (5 * f);
            ImageView imageView = (ImageView) view;
            imageView.setImageResource(R.drawable.ic_ptr_spinner);
            imageView.setImageTintList(ColorStateList.valueOf(getColor(2131099682)));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(i4, i4, i4, i4);
        }

        java.util.ArrayList arrayList = this.ringAnimators;
        View view2 = this.splashDisc;
        if (view2 == null) {
            ActivityUtils.throwUninitialized("splashDisc");
            throw null;
        }
        view2.setScaleX(0.7f);
        View view3 = this.splashDisc;
        if (view3 == null) {
            ActivityUtils.throwUninitialized("splashDisc");
            throw null;
        }
        view3.setScaleY(0.7f);
        View view4 = this.splashDisc;
        if (view4 == null) {
            ActivityUtils.throwUninitialized("splashDisc");
            throw null;
        }
        // Splash entrance is staggered: disc grows from 0.7 after 60 ms over 420 ms, logo from
        // 0.55 after 120 ms over 620 ms with overshoot, and the name slides up 20 px after 380 ms
        // over 520 ms.
        view4.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setStartDelay(60L).setDuration(420L).start();
        View view5 = this.splashLogo;
        if (view5 == null) {
            ActivityUtils.throwUninitialized("splashLogo");
            throw null;
        }
        view5.setScaleX(0.55f);
        View view6 = this.splashLogo;
        if (view6 == null) {
            ActivityUtils.throwUninitialized("splashLogo");
            throw null;
        }
        view6.setScaleY(0.55f);
        View view7 = this.splashLogo;
        if (view7 == null) {
            ActivityUtils.throwUninitialized("splashLogo");
            throw null;
        }
        view7.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setStartDelay(120L).setDuration(620L).setInterpolator(new OvershootInterpolator(2.2f)).start();
        View view8 = this.splashName;
        if (view8 == null) {
            ActivityUtils.throwUninitialized("splashName");
            throw null;
        }
        view8.setTranslationY(20.0f);
        View view9 = this.splashName;
        if (view9 == null) {
            ActivityUtils.throwUninitialized("splashName");
            throw null;
        }
        view9.animate().alpha(1.0f).translationY(0.0f).setStartDelay(380L).setDuration(520L).start();
        View view10 = this.splashRing1;
        if (view10 == null) {
            ActivityUtils.throwUninitialized("splashRing1");
            throw null;
        }
        startRingPulse(view10, 0L);
        View view11 = this.splashRing2;
        if (view11 == null) {
            ActivityUtils.throwUninitialized("splashRing2");
            throw null;
        }
        // A 900 ms delay is half of the 1800 ms ring cycle, so the two rings pulse in alternation.
        startRingPulse(view11, 900L);
        // Endless rotation of a splash view, one full turn every 2400 ms; kept in ringAnimators so
        // onDestroy can cancel it.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(findViewById(2131296673), View.ROTATION, 0.0f, 360.0f);
        ofFloat.setDuration(2400L);
        ofFloat.setRepeatCount(-1);
        ofFloat.setInterpolator(new LinearInterpolator());
        ofFloat.start();
        arrayList.add(ofFloat);
        // Breathing fade of another splash view, 0.65 to 1 and back every 3000 ms.
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(findViewById(2131296670), View.ALPHA, 0.65f, 1.0f, 0.65f);
        ofFloat2.setDuration(3000L);
        ofFloat2.setRepeatCount(-1);
        ofFloat2.setInterpolator(new AccelerateDecelerateInterpolator());
        ofFloat2.start();
        arrayList.add(ofFloat2);
        java.util.ArrayList arrayList2 = this.splashDots;
        int i5 = 0;
        for (Object obj : arrayList2) {
            int i6 = i5 + 1;
            if (i5 < 0) {
                ListFactory.throwIndexOverflow();
                throw null;
            }
            // Each dot pulses over 1200 ms with a start delay of index × 200, that is 0, 200 and
            // 400 ms, so the pulse runs left to right.
            ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat((View) obj, View.ALPHA, 0.25f, 1.0f, 0.25f);
            ofFloat3.setDuration(1200L);
            ofFloat3.setStartDelay(i5 * 200);
            ofFloat3.setRepeatCount(-1);
            ofFloat3.setInterpolator(new AccelerateDecelerateInterpolator());
            ofFloat3.start();
            arrayList.add(ofFloat3);
            i5 = i6;
        }

        // A fresh start picks its URL in priority order: shared text, then the intent's data Uri,
        // then the one-shot pendingUrl or the site root. After process recreation the saved
        // WebView history is restored instead.
        if (savedInstanceState == null) {
            WebView webView12 = this.web;
            if (webView12 == null) {
                ActivityUtils.throwUninitialized("web");
                throw null;
            }
            String v = handleShareIntent(getIntent());
            if (v == null) {
                Intent intent2 = getIntent();
                Uri data = intent2 != null ? intent2.getData() : null;
                v = data != null ? data.toString() : null;
                if (v == null) v = takeStartUrl();
            }
            // toAppUrl runs on whichever URL was chosen, including the fixed share target.
            webView12.loadUrl(ChatBridge.toAppUrl(v));
        } else {
            WebView webView13 = this.web;
            if (webView13 == null) {
                ActivityUtils.throwUninitialized("web");
                throw null;
            }
            webView13.restoreState(savedInstanceState);
        }
        // Published only after the WebView has its URL or restored state, so code that reaches the
        // activity through instance finds a set-up screen.
        instance = new WeakReference(this);
        // Asks for notification permission on Android 13 and later only when it is not yet
        // granted; the result goes to the launcher's TaskDispatcher2 callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) {
            this.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
        }
        // The update check (at most once per 1800000 ms, 30 minutes, since last_check) starts in
        // onResume, which always follows onCreate, so a cold start checks once.
        ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
        if (connectivityManager != null) {
            MainNetworkCallback mainNetworkCallback = new MainNetworkCallback(this);
            try {
                // Registration can throw, for example when the app holds too many callbacks;
                // networkCallback is set only on success, so onDestroy unregisters only what was
                // registered.
                connectivityManager.registerDefaultNetworkCallback(mainNetworkCallback);
                this.networkCallback = mainNetworkCallback;
            } catch (Exception e2) {
            }
        }
        FrameLayout frameLayout4 = this.root;
        if (frameLayout4 == null) {
            ActivityUtils.throwUninitialized("root");
            throw null;
        }
        // Runs MainActivityRunnable variant 4 once, 8 seconds after startup.
        frameLayout4.postDelayed(new MainActivityRunnable(this, (byte) 4), 8000L);

        // Routes back presses through ItemClickHandler variant 1, bound to this activity's
        // lifecycle.
        MapBuilder.addCallback(getOnBackPressedDispatcher(), this, new ItemClickHandler(this, (byte) 1));
    }

    @Override
    public final void onNewIntent(Intent intent) {
        intent.getClass();
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one.
        setIntent(intent);
        if (intent.getBooleanExtra("open_player", false)) {
            ActivityUtils.openPlayer(this);
            return;
        }
        String v = handleShareIntent(intent);
        if (v != null) {
            WebView webView = this.web;
            if (webView == null) {
                ActivityUtils.throwUninitialized("web");
                throw null;
            }
            // Unlike onCreate, the share target is loaded as returned, without toAppUrl.
            webView.loadUrl(v);
            return;
        }
        Uri data = intent.getData();
        if (data != null) {
            WebView webView2 = this.web;
            if (webView2 == null) {
                ActivityUtils.throwUninitialized("web");
                throw null;
            }
            String uri = data.toString();
            uri.getClass();
            // Deep links are converted to the app URL form before loading.
            webView2.loadUrl(ChatBridge.toAppUrl(uri));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        boolean z = this.webDisabled;
        // When the WebView is disabled everything is skipped, including setting foreground, so
        // foreground stays false.
        if (z) {
            return;
        }
        WebView webView = this.web;
        if (webView == null) {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
        webView.resumeTimers();
        WebView webView2 = this.web;
        if (webView2 == null) {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
        webView2.onResume();
        this.foreground = true;
        // Reapplied because the display mode preference can be lost while the window is in the
        // background.
        applyHighRefreshRate();
        WebView webView3 = this.web;
        if (webView3 == null) {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
        checkSecureContext(webView3, new CallbackHolder((byte) 7));
        SharedPreferences updatePrefs = getSharedPreferences("lorvilia_update", 0);
        long lastCheck = updatePrefs.getLong("last_check", 0L);
        // 1800000 ms is 30 minutes; the checker runs on its own thread so network work stays off
        // the UI thread.
        if (System.currentTimeMillis() - lastCheck >= 1800000) {
            new BackgroundThread(new UpdateChecker(updatePrefs, false, this)).start();
        }
        SharedPreferences downloadPrefs = getSharedPreferences("lorvilia_dl", 0);
        String pendingApk = downloadPrefs.getString("pending_apk", null);
        // Prompts only when installs can be requested: always below Android 8, and on 8+ once the
        // user has allowed this app to install packages. The entry is removed first, so each saved
        // APK prompts once.
        if (pendingApk != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || getPackageManager().canRequestPackageInstalls())) {
            downloadPrefs.edit().remove("pending_apk").apply();
            Uri apkUri = Uri.parse(pendingApk);
            apkUri.getClass();
            DownloadHelper.promptApkInstall(this, apkUri);
        }
        if (this.incomingImId > 0) {
            int pushServiceState = PushService.ZERO;
            // Cancels the notification whose tag is "im" plus the id, then tells the page through
            // its optional window.imIncoming hook.
            NotificationHelper.cancelNotifications(this, "im" + this.incomingImId);
            WebView webView4 = this.web;
            if (webView4 == null) {
                ActivityUtils.throwUninitialized("web");
                throw null;
            }
            webView4.evaluateJavascript("window.imIncoming && window.imIncoming(" + this.incomingImId + ")", null);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cleared even when the WebView is disabled, unlike onResume which returns early.
        this.foreground = false;
        if (!this.webDisabled) {
            WebView webView = this.web;
            if (webView == null) {
                ActivityUtils.throwUninitialized("web");
                throw null;
            }
            webView.onPause();
            WebView webView2 = this.web;
            if (webView2 == null) {
                ActivityUtils.throwUninitialized("web");
                throw null;
            }
            webView2.pauseTimers();
            try {
                // Flushes cookies to disk so a process kill in the background does not lose the
                // session.
                CookieManager.getInstance().flush();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.getClass();
        super.onSaveInstanceState(outState);
        WebView webView = this.web;
        if (webView == null) {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
        webView.saveState(outState);
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // 20 is ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN; only when the UI leaves the screen are
        // find matches and the memory cache released.
        if (level != 20) return;
        WebView webView = this.web;
        if (webView == null) {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
        webView.clearMatches();
        WebView webView2 = this.web;
        if (webView2 == null) {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
        // false keeps cached files on disk and drops only the in-memory cache.
        webView2.clearCache(false);
    }

    @Override
    public final void onDestroy() {
        java.util.ArrayList arrayList = this.ringAnimators;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ((android.animation.Animator) it.next()).cancel();
        }
        this.ringAnimators.clear();
        NowPlayingPanel playerPanel = this.playerPanel;
        if (playerPanel != null) {
            AudioPlayer companion = AudioPlayer.INSTANCE;
            Task panelListener = playerPanel.playbackListener;
            panelListener.getClass();
            AudioPlayer.listeners.remove(panelListener);
        }
        AudioPlayer companion = AudioPlayer.INSTANCE;
        PlaybackEventListener playbackEventListener = this.networkListener;
        playbackEventListener.getClass();
        AudioPlayer.listeners.remove(playbackEventListener);
        WeakReference weakReference = instance;
        // A newer activity may already have replaced instance; clearing it only when it still
        // points here leaves that newer reference intact.
        if ((weakReference != null ? (MainActivity) weakReference.get() : null) == this) {
            instance = null;
        }
        this.foreground = false;
        FrameLayout frameLayout = this.root;
        if (frameLayout == null) {
            ActivityUtils.throwUninitialized("root");
            throw null;
        }
        frameLayout.removeCallbacks(this.pageLoadCheck);
        // A null token removes every pending runnable and message, including any armed load
        // timeout.
        this.mainHandler.removeCallbacksAndMessages(null);
        // Reset after clearing the handler so state matches the now-empty queue.
        this.timeoutScheduled = false;
        this.loadTimeoutMs = 3000;
        setRefreshSpinning(false);
        setOfflineDotsVisible(false);
        MainNetworkCallback mainNetworkCallback = this.networkCallback;
        if (mainNetworkCallback != null) {
            try {
                ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
                if (connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(mainNetworkCallback);
                }
            } catch (Exception e) {
            }
        }
        // Cleared even if unregistering threw, so nothing later tries to unregister it again.
        this.networkCallback = null;
        super.onDestroy();
    }

    /**
     * Reduces a URL to its path with every run of digits replaced by "#", so pages that differ
     * only by ids share one key: "/im/123/msg/45?x=1" gives "/im/#/msg/#". Any query or fragment
     * is dropped, a URL without a path gives "", and a parse failure returns "".
     */
    public static String normalizedPath(String url) {
        String fallback = "";
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            return "";
        }
        String path = uri.getPath();
        String pathOrEmpty = path != null ? path : fallback;
        Pattern pattern = Pattern.compile("\\d+");
        pattern.getClass();
        String result = pattern.matcher(pathOrEmpty).replaceAll("#");
        result.getClass();
        return result;
    }

    /**
     * Consumes pendingUrl. It is cleared before any check, so a value that is rejected is also
     * dropped. A host that passes ChatBridge.isAppHost yields its app URL, while a null value, a
     * parse failure or any other host yields the site root.
     */
    public static String takeStartUrl() {
        String url = pendingUrl;
        String host = null;
        pendingUrl = null;
        if (url != null) {
            try {
                host = Uri.parse(url).getHost();
            } catch (Exception e) {
            }
            if (ChatBridge.isAppHost(host)) {
                return ChatBridge.toAppUrl(url);
            }
        }
        return "https://main.example/";
    }

    /**
     * Dark icons (light bars true) only when the system is in day mode and the app's darkMode flag
     * is off. uiMode & 0x30 isolates the night bits and 32 is UI_MODE_NIGHT_YES.
     */
    public static void applySystemBarStyle(MainActivity activity) {
        boolean lightBars;
        if ((activity.getResources().getConfiguration().uiMode & 0x30) == 32 || activity.darkMode) {
            lightBars = false;
        } else {
            lightBars = true;
        }
        Window window = activity.getWindow();
        FrameLayout frameLayout = activity.root;
        if (frameLayout == null) {
            ActivityUtils.throwUninitialized("root");
            throw null;
        }
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, frameLayout);
        controller.setAppearanceLightStatusBars(lightBars);
        controller.setAppearanceLightNavigationBars(lightBars);
    }

    /**
     * Marks a page load as started: resets load state, stops refresh spinners, hides the splash
     * and covers the WebView. Offline, it shows the offline panel; online, it reposts the 500 ms
     * check. In both cases the load timeout is armed only if none is queued.
     */
    public final void beginPageLoad(String url) {
        this.loadPending = true;
        // elapsedRealtime is monotonic, so load durations stay correct if the wall clock changes.
        this.loadStartTime = SystemClock.elapsedRealtime();
        this.incomingImId = 0;
        SwipeRefreshLayout swipeRefreshLayout = this.refreshLayout;
        if (swipeRefreshLayout == null) {
            ActivityUtils.throwUninitialized("refresh");
            throw null;
        }
        swipeRefreshLayout.setRefreshing(false);
        setRefreshSpinning(false);
        hideSplash();
        this.lastUrl = url;
        setCoverVisible(true);
        if (this.offlineMode) {
            showOfflineState();
            if (this.timeoutScheduled) {
                return;
            }
            this.timeoutScheduled = true;
            // Variant 2 is the load timeout; it fires loadTimeoutMs later, 3000 ms by default.
            this.mainHandler.postDelayed(new MainActivityRunnable(this, (byte) 2), this.loadTimeoutMs);
            return;
        }
        FrameLayout frameLayout = this.root;
        if (frameLayout == null) {
            ActivityUtils.throwUninitialized("root");
            throw null;
        }
        // Removing before reposting keeps a single pending check; rapid navigations push it back
        // instead of queuing several.
        frameLayout.removeCallbacks(this.pageLoadCheck);
        FrameLayout frameLayout2 = this.root;
        if (frameLayout2 == null) {
            ActivityUtils.throwUninitialized("root");
            throw null;
        }
        frameLayout2.postDelayed(this.pageLoadCheck, 500L);
        if (this.timeoutScheduled) return;
        this.timeoutScheduled = true;
        this.mainHandler.postDelayed(new MainActivityRunnable(this, (byte) 2), this.loadTimeoutMs);
    }

    /**
     * Idempotent through splashHidden. The logo grows to 1.25 and fades over 340 ms while the
     * splash fades after 90 ms over 300 ms, so both are transparent 390 ms after the call; the end
     * action (variant 1) then runs on the UI thread.
     */
    public final void hideSplash() {
        if (this.splashHidden) return;
        this.splashHidden = true;
        View view = this.splashLogo;
        if (view == null) {
            ActivityUtils.throwUninitialized("splashLogo");
            throw null;
        }
        view.animate().scaleX(1.25f).scaleY(1.25f).alpha(0.0f).setDuration(340L).start();
        FrameLayout frameLayout = this.splash;
        if (frameLayout == null) {
            ActivityUtils.throwUninitialized("splash");
            throw null;
        }
        frameLayout.animate().alpha(0.0f).setStartDelay(90L).setDuration(300L).withEndAction(new MainActivityRunnable(this, (byte) 1)).start();
    }

    /**
     * Shows or hides the opaque cover over the WebView. Visibility changes only when it differs
     * from the current state, and hiding uses GONE so the cover takes no layout space.
     */
    public final void setCoverVisible(boolean visible) {
        View view = this.cover;
        if (visible) {
            if (view == null) {
                ActivityUtils.throwUninitialized("cover");
                throw null;
            }
            // The cover always takes the current page background, even when it is already visible.
            view.setBackgroundColor(this.pageBackground);
            View view2 = this.cover;
            if (view2 == null) {
                ActivityUtils.throwUninitialized("cover");
                throw null;
            }
            if (view2.getVisibility() == View.VISIBLE) {
                return;
            }
            View view3 = this.cover;
            if (view3 != null) {
                view3.setVisibility(View.VISIBLE);
                return;
            } else {
                ActivityUtils.throwUninitialized("cover");
                throw null;
            }
        }
        if (view == null) {
            ActivityUtils.throwUninitialized("cover");
            throw null;
        }
        if (view.getVisibility() == View.GONE) return;
        View view4 = this.cover;
        if (view4 != null) {
            view4.setVisibility(View.GONE);
        } else {
            ActivityUtils.throwUninitialized("cover");
            throw null;
        }
    }

    /**
     * Makes a ring expand from 0.85 to 2.1 times its size while fading from 0.5 to 0 alpha,
     * forever, with an 1800 ms cycle. Each child animator carries the infinite repeat, because an
     * AnimatorSet does not repeat; the set's start delay applies only to the first cycle.
     */
    public final void startRingPulse(View view, long startDelay) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator[] animators = new ObjectAnimator[3];
        ObjectAnimator ofFloat = animators[0] = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.85f, 2.1f);
        ObjectAnimator ofFloat2 = animators[1] = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.85f, 2.1f);
        ObjectAnimator ofFloat3 = animators[2] = ObjectAnimator.ofFloat(view, View.ALPHA, 0.5f, 0.0f);
        for (int i = 0; i < 3; i++) {
            ObjectAnimator objectAnimator = animators[i];
            objectAnimator.setDuration(1800L);
            objectAnimator.setRepeatCount(-1);
            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        animatorSet.setStartDelay(startDelay);
        animatorSet.playTogether(ofFloat, ofFloat2, ofFloat3);
        animatorSet.start();
        // Stored in ringAnimators so onDestroy can cancel the set and stop the repeating children.
        this.ringAnimators.add(animatorSet);
    }

    /**
     * Puts the offline panel in its "trying again" look: fixed title, subtitle and button text, no
     * error code, and the retry button disabled with the waiting dots running. A second tap cannot
     * restart a retry already in progress.
     */
    public final void showOfflineState() {
        TextView textView = this.offlineTitle;
        if (textView == null) {
            ActivityUtils.throwUninitialized("offlineTitle");
            throw null;
        }
        textView.setText(2131820879);
        TextView textView2 = this.offlineSub;
        if (textView2 == null) {
            ActivityUtils.throwUninitialized("offlineSub");
            throw null;
        }
        textView2.setText(2131820878);
        TextView textView3 = this.offlineCode;
        if (textView3 == null) {
            ActivityUtils.throwUninitialized("offlineCode");
            throw null;
        }
        textView3.setVisibility(View.GONE);
        AppCompatButton appCompatButton = this.offlineRetry;
        if (appCompatButton == null) {
            ActivityUtils.throwUninitialized("offlineRetry");
            throw null;
        }
        appCompatButton.setText(2131820880);
        AppCompatButton appCompatButton2 = this.offlineRetry;
        if (appCompatButton2 == null) {
            ActivityUtils.throwUninitialized("offlineRetry");
            throw null;
        }
        appCompatButton2.setEnabled(false);
        setOfflineDotsVisible(true);
    }

    /**
     * Every call first cancels and forgets the running dot animators, so repeated calls with true
     * restart the dots instead of layering animators; false only hides the row.
     */
    public final void setOfflineDotsVisible(boolean visible) {
        java.util.ArrayList arrayList = this.offlineAnimators;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ((android.animation.Animator) it.next()).cancel();
        }
        this.offlineAnimators.clear();
        if (!visible) {
            LinearLayout linearLayout = this.offlineDots;
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
                return;
            } else {
                ActivityUtils.throwUninitialized("offlineDots");
                throw null;
            }
        }
        LinearLayout linearLayout2 = this.offlineDots;
        if (linearLayout2 == null) {
            ActivityUtils.throwUninitialized("offlineDots");
            throw null;
        }
        linearLayout2.setVisibility(View.VISIBLE);
        java.util.ArrayList arrayList2 = this.offlineDotViews;
        int i = 0;
        for (Object obj : arrayList2) {
            int i2 = i + 1;
            if (i < 0) {
                ListFactory.throwIndexOverflow();
                throw null;
            }
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat((View) obj, View.ALPHA, 0.25f, 1.0f, 0.25f);
            ofFloat.setDuration(1100L);
            // Start delays of 0, 180 and 360 ms on a 1100 ms cycle make the pulse travel across
            // the three dots.
            ofFloat.setStartDelay(i * 180);
            ofFloat.setRepeatCount(-1);
            ofFloat.setInterpolator(new AccelerateDecelerateInterpolator());
            ofFloat.start();
            this.offlineAnimators.add(ofFloat);
            i = i2;
        }
    }

    /**
     * Leaves fullscreen video: removes the page's custom view from the decor, shows the system
     * bars again, restores the saved orientation and bar style, then tells the page. customView is
     * cleared first, so a second call does nothing.
     */
    public final void hideCustomView() {
        View view = this.customView;
        if (view != null) {
            this.customView = null;
            View decorView = getWindow().getDecorView();
            decorView.getClass();
            ((ViewGroup) decorView).removeView(view);
            Window window = getWindow();
            FrameLayout frameLayout = this.root;
            if (frameLayout == null) {
                ActivityUtils.throwUninitialized("root");
                throw null;
            }
            new WindowInsetsControllerCompat(window, frameLayout).show(WindowInsetsCompat.Type.systemBars());
            setRequestedOrientation(this.savedOrientation);
            applySystemBarStyle(this);
            android.webkit.WebChromeClient.CustomViewCallback customViewCallback = this.customViewCallback;
            // Cleared before the callback runs, so a re-entrant call cannot notify the WebView
            // twice; exceptions from the WebView side are ignored.
            this.customViewCallback = null;
            if (customViewCallback != null) {
                try {
                    customViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Needs storage permission only below Android 10 (Q) and only when not yet granted; otherwise
     * the task runs at once on the caller's thread. Only one task can wait: a second request
     * before the result replaces the first.
     */
    public final void requestWriteStorage(Task task) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            this.pendingStoragePermission = task;
            this.storagePermissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
            return;
        }
        task.run();
    }

    /**
     * Always goes through the permission launcher, even when permission is granted; the launcher's
     * callback decides what to do with the stored task. If launching throws, the task is dropped.
     */
    public final void requestMediaPermission(Task task) {
        this.pendingMediaPermission = task;
        try {
            ActivityResultLauncher launcher = this.mediaPermissionLauncher;
            int i = Build.VERSION.SDK_INT;
            // Android 14+ also asks for partial photo access, 13 asks for image and video read
            // access, and older versions ask for external storage read access.
            launcher.launch(i >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"} : i >= Build.VERSION_CODES.TIRAMISU ? new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"} : new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
        } catch (Exception e) {
            this.pendingMediaPermission = null;
        }
    }

    /**
     * Deletes capture files that the picker did not return, then forgets both captures. With
     * result [photo Uri] the camera file is kept and the video file deleted; with null both files
     * are deleted.
     */
    public final void clearTempFiles(Uri[] uriArr) {
        Iterator it = ArrayUtils.nonNullElements(new Pair[]{cameraOutput, videoOutput}).iterator();
        while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            if (uriArr == null || !ArrayUtils.contains(uriArr, pair.second)) {
                try {
                    ((File) pair.first).delete();
                } catch (Exception e) {
                }
            }
        }
        this.cameraOutput = null;
        this.videoOutput = null;
    }

    /**
     * Creates a unique capture file under the app's external files "camera" folder and returns it
     * with its FileProvider Uri, for example cam_1700000000000.jpg for "jpg". The authority is the
     * package name plus ".files". Any failure returns null, so callers must treat null as no
     * capture.
     */
    public final Pair createCameraFile(String str) {
        try {
            File file = new File(getExternalFilesDir(null), "camera");
            // mkdirs is harmless when the folder exists; its result is not checked, and failures
            // surface from getUriForFile.
            file.mkdirs();
            File file2 = new File(file, "cam_" + System.currentTimeMillis() + "." + str);
            String str2 = getPackageName() + ".files";
            Uri c = FileProvider.getUriForFile(this, str2, file2);
            return new Pair(file2, c);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a capture intent with action str that writes to the pair's Uri, or returns null when
     * there is no pair or no app can handle it.
     */
    public final Intent buildOutputIntent(String str, Pair pair) {
        if (pair != null) {
            Object uri = pair.second;
            // "output" is MediaStore.EXTRA_OUTPUT; flag 3 is FLAG_GRANT_READ_URI_PERMISSION plus
            // FLAG_GRANT_WRITE_URI_PERMISSION.
            Intent addFlags = new Intent(str).putExtra("output", (Parcelable) uri).addFlags(3);
            addFlags.getClass();
            List queryIntentActivities = getPackageManager().queryIntentActivities(addFlags, 0);
            queryIntentActivities.getClass();
            if (!queryIntentActivities.isEmpty()) {
                Iterator it = queryIntentActivities.iterator();
                while (it.hasNext()) {
                    ResolveInfo info = (ResolveInfo) it.next();
                    try {
                        // Grants read and write on the Uri to every matching package, since the
                        // user may pick any of them; a failed grant for one package does not stop
                        // the others.
                        grantUriPermission(info.activityInfo.packageName, (Uri) uri, 3);
                    } catch (Exception e) {
                    }
                }
                return addFlags;
            }
        }
        return null;
    }

    /**
     * Keeps the page's bottom padding in step with bottomPadding. It reuses one style element with
     * a fixed id, so calls replace the rule rather than add new ones: a positive value writes a
     * body padding-bottom rule with that many pixels, and 0 or less empties the element, which
     * removes the padding.
     */
    public final void applyBottomPadding(WebView webView) {
        int i = this.bottomPadding;
        String f = KeyFormatter.concat("(function(){var s=document.getElementById('xd-mp-pad');if(!s){s=document.createElement('style');s.id='xd-mp-pad';(document.head||document.documentElement).appendChild(s);}s.textContent=", i > 0 ? KeyFormatter.wrap(i, "'body{padding-bottom:", "px!important}'") : "''", ";})()");
        try {
            webView.evaluateJavascript(f, null);
        } catch (Exception e) {
        }
    }

    /**
     * Gets a location for the page. It uses the freshest last-known fix if it is under 2 minutes
     * old; otherwise it asks every enabled provider for a new fix and falls back after 15 s. The
     * shared BooleanHolder lets only the first delivery reach the page.
     */
    public final void requestLocation() {
        LocationManager locationManager = getSystemService(LocationManager.class);
        if (locationManager == null) return;
        Iterable allProviders;
        try {
            allProviders = locationManager.getProviders(true);
            allProviders.getClass();
        } catch (Exception e) {
            // On failure the provider list becomes empty, which leads to the settings prompt
            // below.
            allProviders = Empty.INSTANCE;
        }
        java.util.ArrayList filter = new java.util.ArrayList();

        Iterator it = allProviders.iterator();
        while (it.hasNext()) {
            String string = (String) it.next();
            // The passive provider only relays other apps' fixes and cannot be asked for a fresh
            // one.
            if (!ActivityUtils.areEqual(string, "passive")) {
                filter.add(string);
            }
        }
        if (filter.isEmpty()) {
            // With no usable provider, a long toast is shown and the system location settings are
            // opened; either way the request ends here.
            Toast.makeText(this, 2131820893, 1).show();
            try {
                startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                return;
            } catch (Exception e2) {
                return;
            }
        }
        BooleanHolder booleanHolder = new BooleanHolder();
        java.util.ArrayList arrayList = new java.util.ArrayList();

        Iterator it2 = filter.iterator();
        while (it2.hasNext()) {
            String string2 = (String) it2.next();
            try {
                // Each provider is tried on its own, so a SecurityException or other error for one
                // still lets the others contribute.
                Location lastKnownLocation = locationManager.getLastKnownLocation(string2);
                if (lastKnownLocation != null) {
                    arrayList.add(lastKnownLocation);
                }
            } catch (Exception e3) {
            }
        }
        Iterator it3 = arrayList.iterator();
        Location location = null;
        // Keeps the fix with the largest time, the first one on ties: fixes at now-30 s and now-5
        // s select the now-5 s fix.
        if (it3.hasNext()) {
            Object next = it3.next();
            if (it3.hasNext()) {
                long time = ((Location) next).getTime();
                do {
                    Object next2 = it3.next();
                    long time2 = ((Location) next2).getTime();
                    if (time < time2) {
                        next = next2;
                        time = time2;
                    }
                } while (it3.hasNext());
            }
            location = (Location) next;
        }
        // 120000 ms is 2 minutes; a fix 90 s old is injected at once, while one 3 minutes old or
        // no fix at all starts fresh requests.
        if (location == null || System.currentTimeMillis() - location.getTime() >= 120000) {
            Toast.makeText(this, 2131820894, 0).show();
            java.util.ArrayList arrayList2 = new java.util.ArrayList();

            Iterator it4 = filter.iterator();
            while (it4.hasNext()) {
                String provider = (String) it4.next();
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // Android 11+ uses one-shot getCurrentLocation; older versions use
                        // requestSingleUpdate, keeping the listeners in arrayList2 so the timeout
                        // can unregister them.
                        locationManager.getCurrentLocation(provider, null, getMainExecutor(), new CurrentLocationConsumer(booleanHolder, this));
                    } else {
                        SingleLocationListener listener = new SingleLocationListener(booleanHolder, this, arrayList2, locationManager);
                        arrayList2.add(listener);
                        locationManager.requestSingleUpdate(provider, listener, android.os.Looper.getMainLooper());
                    }
                } catch (Exception e4) {
                }
            }
            FrameLayout frameLayout = this.root;
            if (frameLayout != null) {
                // After 15000 ms LocationTimeout gets the stale fix, which may be null, plus the
                // listeners; the holder decides whether anything was already delivered.
                frameLayout.postDelayed(new LocationTimeout(booleanHolder, location, this, arrayList2, locationManager, (byte) 0), 15000L);
                return;
            } else {
                ActivityUtils.throwUninitialized("root");
                throw null;
            }
        }
        injectLocation(booleanHolder, this, location);
    }

    /**
     * Sends one location to the page at most once per holder. It does nothing if the holder is
     * already set, the location is null or the activity is finishing or destroyed. A null location
     * leaves the holder unset, so a later fix can still get through.
     */
    public static final void injectLocation(BooleanHolder booleanHolder, MainActivity mainActivity, Location location) {
        if (booleanHolder.value || location == null || mainActivity.isFinishing() || mainActivity.isDestroyed()) return;
        // Set before running the script so fixes arriving after this one are ignored.
        booleanHolder.value = true;
        String str = "window.imPlace(" + location.getLatitude() + ", " + location.getLongitude() + ")";
        // Calls window.imPlace(lat, lon) at once if window.imPickSite exists. Otherwise it loads
        // the attach stylesheet and script with a timestamp query that bypasses caches and calls
        // it when the script loads; errors in the call are caught inside the page.
        String script = StringIndent.trimIndent("\n            (function () {\n                function go() { try { " + str + "; } catch (e) {} }\n                if (window.imPickSite) { go(); return; }\n                var v = Date.now();\n                var c = document.createElement('link');\n                c.rel = 'stylesheet';\n                c.href = '/im/css/app_attach.css?v=' + v;\n                document.head.appendChild(c);\n                var s = document.createElement('script');\n                s.src = '/im/js/app_attach.js?v=' + v;\n                s.onload = go;\n                document.head.appendChild(s);\n            })();\n        ");
        WebView webView = mainActivity.web;
        if (webView != null) {
            webView.evaluateJavascript(script, null);
        } else {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
    }

    /**
     * Asks the page for location.protocol and hands the result, the WebView and the task to
     * ProtocolCallback. If evaluation throws, the task runs at once so the caller is never left
     * waiting.
     */
    public final void checkSecureContext(WebView webView, Task task) {
        try {
            webView.evaluateJavascript("location.protocol", new ProtocolCallback(this, webView, task));
        } catch (Exception e) {
            task.run();
        }
    }

    /**
     * Runs only while the offline panel is visible (0 is View.VISIBLE), so stray calls are
     * ignored.
     */
    public final void retryLoad() {
        LinearLayout linearLayout = this.offlinePanel;
        if (linearLayout == null) {
            ActivityUtils.throwUninitialized("offline");
            throw null;
        }
        if (linearLayout.getVisibility() != 0) return;
        showOfflineState();
        // Clears load tracking so the next beginPageLoad starts a new measurement and no old
        // reload URL is reused.
        this.loadPending = false;
        this.loadStartTime = 0L;
        this.pendingReloadUrl = null;
        WebView webView = this.web;
        if (webView == null) {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
        String url = webView.getUrl();
        // A WebView with no URL has nothing to reload, so the start URL is loaded instead; this
        // consumes any pendingUrl.
        if (url == null || StringUtils.isBlank(url)) {
            WebView webView2 = this.web;
            if (webView2 != null) {
                webView2.loadUrl(takeStartUrl());
                return;
            } else {
                ActivityUtils.throwUninitialized("web");
                throw null;
            }
        }
        WebView webView3 = this.web;
        if (webView3 != null) {
            webView3.reload();
        } else {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
    }

    /**
     * Spins the custom refresh icon with one full turn every 900 ms. It does nothing if no
     * indicator ImageView was found. Starting while an animation runs keeps the current one;
     * stopping cancels it and resets rotation to 0 so the icon is not left tilted.
     */
    public final void setRefreshSpinning(boolean spinning) {
        View view = this.refreshIcon;
        if (view == null) return;
        android.animation.ObjectAnimator objectAnimator = this.refreshAnimator;
        if (!spinning) {
            if (objectAnimator != null) {
                objectAnimator.cancel();
            }
            this.refreshAnimator = null;
            view.setRotation(0.0f);
            return;
        }
        if (objectAnimator == null || !objectAnimator.isRunning()) {
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, View.ROTATION, 0.0f, 360.0f);
            ofFloat.setDuration(900L);
            ofFloat.setRepeatCount(-1);
            ofFloat.setInterpolator(new LinearInterpolator());
            ofFloat.start();
            this.refreshAnimator = ofFloat;
        }
    }

    /**
     * Sets the root background to match the active theme, so areas not covered by the WebView
     * blend in.
     */
    public final void updateBackground() {
        FrameLayout frameLayout = this.root;
        if (frameLayout == null) {
            ActivityUtils.throwUninitialized("root");
            throw null;
        }
        // darkMode forces opaque black. Otherwise system night mode uses a theme color
        // and day mode uses the stored page background.
        frameLayout.setBackgroundColor(this.darkMode ? Color.BLACK : (getResources().getConfiguration().uiMode & 0x30) == 32 ? getColor(2131100451) : this.pageBackground);
    }

    /**
     * Picks the highest refresh rate the display offers at its current resolution. Modes at other
     * resolutions are ignored so the screen size is not switched: with 60, 90 and 120 Hz at the
     * current size, 120 Hz is chosen, and equal rates keep the first. Any failure is ignored and
     * the window keeps its defaults.
     */
    public final void applyHighRefreshRate() {
        Display display;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                display = getDisplay();
            } else {
                display = getWindowManager().getDefaultDisplay();
            }
            if (display == null) return;
            Display.Mode mode = display.getMode();
            if (mode == null) return;
            Display.Mode[] supportedModes = display.getSupportedModes();
            if (supportedModes == null) return;
            java.util.ArrayList filter = new java.util.ArrayList();

            for (Display.Mode mode2 : supportedModes) {
                if (mode2.getPhysicalWidth() == mode.getPhysicalWidth() && mode2.getPhysicalHeight() == mode.getPhysicalHeight()) {
                    filter.add(mode2);
                }
            }
            Iterator it = filter.iterator();
            Display.Mode mode3 = null;
            if (it.hasNext()) {
                Object next = it.next();
                if (it.hasNext()) {
                    float refreshRate = ((Display.Mode) next).getRefreshRate();
                    do {
                        Object next2 = it.next();
                        float refreshRate2 = ((Display.Mode) next2).getRefreshRate();
                        if (Float.compare(refreshRate, refreshRate2) < 0) {
                            next = next2;
                            refreshRate = refreshRate2;
                        }
                    } while (it.hasNext());
                }
                mode3 = (Display.Mode) next;
            }
            Display.Mode mode4 = mode3;
            if (mode4 == null) return;
            Window window = getWindow();
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.preferredDisplayModeId = mode4.getModeId();
            attributes.preferredRefreshRate = mode4.getRefreshRate();
            window.setAttributes(attributes);
            // Android 15+ also turns off balanced frame-rate power saving and asks the WebView for
            // the high frame-rate category.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return;
            getWindow().setFrameRatePowerSavingsBalanced(false);
            WebView webView = this.web;
            if (webView != null) {
                webView.setRequestedFrameRate(View.REQUESTED_FRAME_RATE_CATEGORY_HIGH);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows a page alert or confirm as a native dialog and returns true; the listeners complete
     * the JsResult. A finishing activity returns false without touching jsResult.
     */
    public final boolean showJsDialog(String message, JsResult jsResult, boolean confirm) {
        if (isFinishing()) return false;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(message);
        JsResultButtonListener okListener = new JsResultButtonListener(jsResult, (byte) 0);

        dialogBuilder.setPositiveButton(android.R.string.ok, okListener);
        // Back or an outside tap goes through the cancel listener, so the page's dialog call still
        // gets an answer.
        dialogBuilder.setOnCancelListener(new JsResultCancelListener(jsResult, (byte) 0));
        if (confirm) {
            dialogBuilder.setNegativeButton(android.R.string.cancel, new JsResultButtonListener(jsResult, (byte) 1));
        }
        dialogBuilder.create().show();
        return true;
    }

    public final String handleShareIntent(Intent intent) {
        if (intent != null && ActivityUtils.areEqual(intent.getAction(), "android.intent.action.SEND")) {
            CharSequence charSequenceExtra = intent.getCharSequenceExtra("android.intent.extra.TEXT");
            String string;
            String string2;
            String string3;
            if (charSequenceExtra != null && (string = charSequenceExtra.toString()) != null) {
                string3 = StringUtils.trim(string).toString();
            } else {
                string3 = null;
            }
            if (string3 == null) {
                string3 = "";
            }
            String string4 = intent.getStringExtra("android.intent.extra.SUBJECT");
            if (string4 != null) {
                string2 = StringUtils.trim(string4).toString();
            } else {
                string2 = null;
            }
            String str = string2 == null ? "" : string2;
            if (string3.length() == 0) {
                string3 = str;
            } else if (str.length() != 0 && !StringUtils.contains(string3, str)) {
                string3 = KeyFormatter.concat(str, "\n", string3);
            }
            if (string3.length() != 0) {
                // Kept in sharedText for the page to read later; the returned page URL is where it
                // gets used.
                this.sharedText = string3;
                Toast.makeText(this, R.string.share_saved, Toast.LENGTH_LONG).show();
                return "https://main.example/im/";
            }
        }
        // Returns null for non-SEND intents and for shares whose text and subject are both empty,
        // letting callers fall back to the intent's data Uri.
        return null;
    }

}
