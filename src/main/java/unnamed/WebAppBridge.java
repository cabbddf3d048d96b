package unnamed;

import android.graphics.Color;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import ru.lorvilia.app.MainActivity;

public final class WebAppBridge {
    public final MainActivity activity;

    public WebAppBridge(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public final int getVersionCode() {
        return 17;
    }

    @JavascriptInterface
    public final void ready() {
    }

    @JavascriptInterface
    public final void setAtTop(boolean at_top) {
        this.activity.canNavigate = at_top;
    }

    @JavascriptInterface
    public final void setBottomMenu(float radius, boolean z, String str) {
        // getClass() makes a null argument from script throw NullPointerException here, before
        // anything is posted.
        str.getClass();
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new BottomMenuAction(mainActivity, radius, z, str));
    }

    @JavascriptInterface
    public final void setBarsDark(boolean dark) {
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new ActivityFlagAction(mainActivity, dark, (byte) 1));
    }

    @JavascriptInterface
    public final void setPullEnabled(boolean enabled) {
        this.activity.firstRun = enabled;
    }

    @JavascriptInterface
    public final void setPageBg(String color) {
        color.getClass();
        int iParseColor;
        try {
            // Whitespace is trimmed before parsing; an unparseable color throws and the whole call
            // is ignored.
            iParseColor = Color.parseColor(StringUtils.trim(color).toString());
            // Opaque black is ignored.
            if (iParseColor == -16777216) {
                return;
            }
        } catch (Exception unused) {
            return;
        }
        MainActivity mainActivity = this.activity;
        // The color is applied on the UI thread and also stored as page_bg; apply() queues the
        // write without blocking this thread.
        mainActivity.runOnUiThread(new ActivityColorAction(mainActivity, iParseColor, (byte) 1));
        mainActivity.getSharedPreferences("lorvilia", 0).edit().putInt("page_bg", iParseColor).apply();
    }

    @JavascriptInterface
    public final void setSelectionMode(boolean active) {
        this.activity.flagW = active;
    }

    @JavascriptInterface
    public final void openNotify(String title, String str, String str2, String str3) {
        title.getClass();
        str.getClass();
        str2.getClass();
        str3.getClass();
        // A non-numeric title makes the call a no-op.
        Integer integerJ = ParseUtils.toIntOrNull(title);
        if (integerJ != null) {
            int iIntValue = integerJ.intValue();
            MainActivity mainActivity = this.activity;
            mainActivity.runOnUiThread(new OpenNotifyAction(mainActivity, iIntValue, str, str2, str3));
        }
    }

    @JavascriptInterface
    public final void saveSecret(String json, String pinUser) {
        json.getClass();
        pinUser.getClass();
        // A non-numeric pinUser is stored as user_id 0 rather than rejected.
        Integer integerJ = ParseUtils.toIntOrNull(pinUser);
        this.activity.getSharedPreferences("lorvilia_push", 0).edit().putString("secret", json).putInt("user_id", integerJ != null ? integerJ.intValue() : 0).apply();
        // Set only after the preferences edit has been queued.
        this.activity.flagX = true;
    }

    @JavascriptInterface
    public final void openInfo(String str, String id, String str2, String str3, boolean z) {
        str.getClass();
        id.getClass();
        str2.getClass();
        str3.getClass();
        Integer integerJ = ParseUtils.toIntOrNull(str);
        if (integerJ != null) {
            int iIntValue = integerJ.intValue();
            // Zero and negative values are ignored, as are non-numeric ones.
            if (iIntValue > 0) {
                MainActivity mainActivity = this.activity;
                mainActivity.runOnUiThread(new OpenInfoAction(z, mainActivity, iIntValue, id, str2, str3));
            }
        }
    }

    @JavascriptInterface
    public final String takeShareText() {
        // Read-once: the text is cleared after being returned, so later calls get an empty string
        // until sharedText is set again.
        String str = this.activity.sharedText;
        if (str == null) {
            return "";
        }
        this.activity.sharedText = null;
        return str;
    }

    @JavascriptInterface
    public final void checkUpdate() {
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new MainActivityRunnable(mainActivity, (byte) 6));
    }

    @JavascriptInterface
    public final void audioOpen() {
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new MainActivityRunnable(mainActivity, (byte) 8));
    }

    @JavascriptInterface
    public final void audioLoad(String url, int i) {
        url.getClass();
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new AudioAction(mainActivity, url, i, (byte) 0));
    }

    @JavascriptInterface
    public final void audioPlay(String url, int i) {
        url.getClass();
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new AudioAction(mainActivity, url, i, (byte) 1));
    }

    @JavascriptInterface
    public final void audioToggle() {
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new MainActivityRunnable(mainActivity, (byte) 5));
    }

    @JavascriptInterface
    public final void audioStop() {
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new MainActivityRunnable(mainActivity, (byte) 7));
    }

    @JavascriptInterface
    public final void audioSeek(int i) {
        this.activity.runOnUiThread(new CodeRunnable(i));
    }

    @JavascriptInterface
    public final String audioState() {
        AudioPlayer playbackController2 = AudioPlayer.INSTANCE;
        Track current = AudioPlayer.getCurrent();
        // Hand-built JSON; "{}" when nothing is current.
        return current == null ? "{}" : "{\"id\":" + current.id + ",\"playing\":" + AudioPlayer.isActive() + ",\"pos\":" + AudioPlayer.bufferMs + ",\"dur\":" + AudioPlayer.loadState + "}";
    }

    /**
     * Four-argument form of setBottomMenu; it also forwards str2.
     */
    @JavascriptInterface
    public final void setBottomMenu(float radius, boolean z, String str, String str2) {
        str.getClass();
        str2.getClass();
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new BottomMenuItemsAction(mainActivity, str2, z, radius, str));
    }

    @JavascriptInterface
    public final void infoBig(boolean z) {
        this.activity.resumed = z;
    }

    @JavascriptInterface
    public final void infoFrom(float f, float f2, float f3, float f4) {
        this.activity.sensorBuffer = new float[]{f, f2, f3, f4};
    }

    @JavascriptInterface
    public final void notifyState(String key) {
        key.getClass();
        StringAction stringAction = new StringAction(key, (byte) 13);
        this.activity.runOnUiThread(stringAction);
    }

    /**
     * Records the current back/forward index before loading, so it refers to the page shown before
     * str.
     */
    public static final void loadPageWithHistory(MainActivity mainActivity, ListHolder listHolder, String str) {
        WebView webView = mainActivity.web;
        if (webView == null) {
            // web must be set before this runs; otherwise this throws instead of loading.
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
        mainActivity.previousOrientation = webView.copyBackForwardList().getCurrentIndex();
        // The listener is installed before loadUrl starts the load.
        mainActivity.fileChooser = new PlayerStateListener(listHolder, (byte) 2);
        WebView webView2 = mainActivity.web;
        if (webView2 == null) {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
        webView2.loadUrl(str);
    }
}
