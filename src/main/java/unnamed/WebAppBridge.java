/*
 * Exposes methods to JavaScript in a WebView so the page can read and change state on the
 * MainActivity. Plain flags are written straight into activity fields from the calling thread.
 * Calls that affect the UI are wrapped in action objects and posted with runOnUiThread. String
 * arguments are checked with getClass(), so a null argument throws NullPointerException before
 * anything else happens. Numeric strings go through ParseUtils.toIntOrNull, and a call is dropped
 * when the parse fails. A static helper records the WebView history position before it loads a
 * page.
 */
package unnamed;

import android.content.Context;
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
        // This is a fixed build number that the page can read to decide which bridge methods
        // exist.
        return 17;
    }

    @JavascriptInterface
    public final void ready() {
    }

    @JavascriptInterface
    public final void setAtTop(boolean atTop) {
        // The write happens on the bridge's calling thread and is not posted to the UI thread.
        this.activity.atTop = atTop;
    }

    @JavascriptInterface
    public final void setBottomMenu(float height, boolean hasMenu, String background) {
        // Calling getClass() acts as a null check here, so a null background throws before
        // anything is posted.
        background.getClass();
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new BottomMenuAction(mainActivity, height, hasMenu, background));
    }

    @JavascriptInterface
    public final void setBarsDark(boolean dark) {
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new ActivityFlagAction(mainActivity, dark, (byte) 1));
    }

    @JavascriptInterface
    public final void setPullEnabled(boolean enabled) {
        this.activity.pullEnabled = enabled;
    }

    @JavascriptInterface
    public final void setPageBg(String color) {
        color.getClass();
        int parsed;
        try {
            // The colour is trimmed and then parsed; an unknown colour name makes parseColor
            // throw, and the catch returns without applying or saving anything.
            parsed = Color.parseColor(StringUtils.trim(color).toString());
            // Opaque black is ignored.
            if (parsed == Color.BLACK) {
                return;
            }
        } catch (Exception unused) {
            return;
        }
        MainActivity mainActivity = this.activity;
        // The colour is applied on the UI thread and also persisted under page_bg, and apply()
        // queues the preference write asynchronously.
        mainActivity.runOnUiThread(new ActivityColorAction(mainActivity, parsed, (byte) 1));
        mainActivity.getSharedPreferences("lorvilia", Context.MODE_PRIVATE).edit().putInt("page_bg", parsed).apply();
    }

    @JavascriptInterface
    public final void setSelectionMode(boolean active) {
        this.activity.selectionMode = active;
    }

    @JavascriptInterface
    public final void openNotify(String flags, String sound, String vibration, String mute) {
        flags.getClass();
        sound.getClass();
        vibration.getClass();
        mute.getClass();
        // A non-numeric flags value makes the call a no-op.
        Integer parsed = ParseUtils.toIntOrNull(flags);
        if (parsed != null) {
            int flagBits = parsed.intValue();
            MainActivity mainActivity = this.activity;
            mainActivity.runOnUiThread(new OpenNotifyAction(mainActivity, flagBits, sound, vibration, mute));
        }
    }

    @JavascriptInterface
    public final void saveSecret(String json, String pinUser) {
        json.getClass();
        pinUser.getClass();
        Integer userId = ParseUtils.toIntOrNull(pinUser);
        // The secret is saved even when pinUser does not parse, in which case user_id is stored as
        // 0.
        this.activity.getSharedPreferences("lorvilia_push", Context.MODE_PRIVATE).edit().putString("secret", json).putInt("user_id", userId != null ? userId.intValue() : 0).apply();
        this.activity.secretSaved = true;
    }

    @JavascriptInterface
    public final void openInfo(String peerId, String title, String photoUrl, String subtitle, boolean favorite) {
        peerId.getClass();
        title.getClass();
        photoUrl.getClass();
        subtitle.getClass();
        Integer parsed = ParseUtils.toIntOrNull(peerId);
        if (parsed != null) {
            int id = parsed.intValue();
            // A peerId that parses to zero or a negative number, such as "-5", is ignored.
            if (id > 0) {
                MainActivity mainActivity = this.activity;
                mainActivity.runOnUiThread(new OpenInfoAction(favorite, mainActivity, id, title, photoUrl, subtitle));
            }
        }
    }

    @JavascriptInterface
    public final String takeShareText() {
        // The text can be taken only once: a shared "hi" is returned and the field is cleared, so
        // the next call returns "".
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
        // The byte tag picks which MainActivity action runs on the UI thread; the other
        // argument-free audio calls below use the same class with other tags.
        mainActivity.runOnUiThread(new MainActivityRunnable(mainActivity, (byte) 6));
    }

    @JavascriptInterface
    public final void audioOpen() {
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new MainActivityRunnable(mainActivity, (byte) 8));
    }

    @JavascriptInterface
    public final void audioLoad(String playlist, int index) {
        playlist.getClass();
        MainActivity mainActivity = this.activity;
        // Load and play share AudioAction, differing only in tag 0 or 1.
        mainActivity.runOnUiThread(new AudioAction(mainActivity, playlist, index, (byte) 0));
    }

    @JavascriptInterface
    public final void audioPlay(String playlist, int index) {
        playlist.getClass();
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new AudioAction(mainActivity, playlist, index, (byte) 1));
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
    public final void audioSeek(int positionMs) {
        this.activity.runOnUiThread(new SeekRunnable(positionMs));
    }

    @JavascriptInterface
    public final String audioState() {
        Track current = AudioPlayer.getCurrent();
        // The JSON is built by hand, with "{}" when no track is current; for example, id 7 at 1200
        // of 30000 while active gives {"id":7,"playing":true,"pos":1200,"dur":30000}.
        return current == null ? "{}" : "{\"id\":" + current.id + ",\"playing\":" + AudioPlayer.isActive() + ",\"pos\":" + AudioPlayer.positionMs + ",\"dur\":" + AudioPlayer.durationMs + "}";
    }

    /**
     * Four-argument form of setBottomMenu; it also forwards href.
     */
    @JavascriptInterface
    public final void setBottomMenu(float height, boolean hasMenu, String background, String href) {
        background.getClass();
        href.getClass();
        MainActivity mainActivity = this.activity;
        // The argument order differs from the three-argument action, with href first and height
        // after hasMenu.
        mainActivity.runOnUiThread(new BottomMenuItemsAction(mainActivity, href, hasMenu, height, background));
    }

    @JavascriptInterface
    public final void infoBig(boolean big) {
        this.activity.infoBig = big;
    }

    @JavascriptInterface
    public final void infoFrom(float left, float top, float width, float height) {
        // The rectangle is stored as a new array in the order left, top, width, height.
        this.activity.infoFromRect = new float[]{left, top, width, height};
    }

    @JavascriptInterface
    public final void notifyState(String key) {
        key.getClass();
        // Only the key and the tag 13 are passed, and the activity itself is not handed to the
        // action.
        StringAction stringAction = new StringAction(key, (byte) 13);
        this.activity.runOnUiThread(stringAction);
    }

    /**
     * Remembers the WebView's current back/forward index and installs a PlayerStateListener over
     * listHolder as historyHook, then loads str, so later history handling can compare against the
     * position from just before this navigation. A null web field is reported through
     * ActivityUtils.throwUninitialized both before the index is read and before the load.
     */
    public static final void loadPageWithHistory(MainActivity mainActivity, ListHolder listHolder, String str) {
        WebView webView = mainActivity.web;
        if (webView == null) {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
        mainActivity.historyHookIndex = webView.copyBackForwardList().getCurrentIndex();
        mainActivity.historyHook = new PlayerStateListener(listHolder, (byte) 2);
        WebView webView2 = mainActivity.web;
        if (webView2 == null) {
            ActivityUtils.throwUninitialized("web");
            throw null;
        }
        webView2.loadUrl(str);
    }
}
