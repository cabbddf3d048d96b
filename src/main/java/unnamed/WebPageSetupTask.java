/*
 * Packs several small actions into one Task, chosen by the kind byte and run on three stored
 * objects whose types differ per kind. They include passing the current pager photo to a callback,
 * fading a panel in or out, and loading a URL. Others count items, open a rename prompt, and
 * finish a WebView page load in MainActivity. PhotoEditor actions cycle the text style, reset
 * rotation and crop, and fetch stickers. Callers must pass the types the chosen case casts to.
 */
package unnamed;

import android.app.Activity;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import ru.lorvilia.app.MainActivity;
import ru.lorvilia.app.PushService;

public final class WebPageSetupTask implements Task {
    /**
     * Selects what run does: 0 to 7 have their own cases, and any other value runs the sticker
     * fetch.
     */
    public final byte kind;
    public final Object primary;
    public final Object tertiary;
    public final Object secondary;

    /**
     * Fixes kind 3: primary holds a mode string, tertiary a stored count and secondary a list.
     * Note the tertiary-before-secondary parameter order.
     */
    public WebPageSetupTask(ListHolder primary, IndexHolder tertiary, ArrayList secondary) {
        this.primary = primary;
        this.tertiary = tertiary;
        this.secondary = secondary;
        this.kind = 3;
    }

    // Each kind is a separate action sharing this class; the stored objects are cast per case.
    @Override
    public final Object run() {
        byte kind = this.kind;
        int index = 0;
        switch (kind) {
            // Passes the value of the photo at the pager's current position to the callback, so
            // the pager and the list must stay aligned.
            case 0:
                {
                    ((Callback) this.primary).process(((ViewerPhoto) ((ArrayList) this.secondary).get(((ViewPager2) this.tertiary).getCurrentItem())).value);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    // Flips the flag and fades both views toward the new state. For example, false
                    // becomes true and both animate to alpha 1 over 160 ms.
                    BooleanHolder holder = (BooleanHolder) this.primary;
                    View view = (LinearLayout) this.secondary;
                    TextView textView = (TextView) this.tertiary;
                    boolean wasSelected = holder.value;
                    boolean next = !wasSelected;
                    RectF visibleRect = ViewUtils.infoOriginRect;
                    holder.value = next;
                    View[] views = {view, textView};
                    for (; index < 2; index++) {
                        views[index].animate().alpha(!wasSelected ? 1.0F : 0.0F).setDuration(160L).start();
                    }
                    // Only the layout's clickability follows the flag, so a faded-out panel
                    // ignores taps while it is still laid out.
                    view.setClickable(next);
                    return Unit.INSTANCE;
                }
            case 2:
                ((WebView) this.tertiary).loadUrl((String) this.secondary);
                return Unit.INSTANCE;
            case 3:
                {
                    ListHolder holder = (ListHolder) this.primary;
                    IndexHolder tertiaryHolder = (IndexHolder) this.tertiary;
                    ArrayList list = (ArrayList) this.secondary;
                    // Returns the stored count in gallery mode and the list size otherwise. For
                    // example, mode "gallery" with count 40 and a 12-item list returns 40.
                    return ActivityUtils.areEqual(holder.value, "gallery") ? tertiaryHolder.value : list.size();
                }
            case 4:
                {
                    BottomSheetDialog dialog = (BottomSheetDialog) this.primary;
                    NowPlayingPanel panel = (NowPlayingPanel) this.secondary;
                    List list = (List) this.tertiary;
                    // The sheet is closed before the rename prompt opens with an empty initial
                    // text and a PromptCallback bound to the panel and list.
                    dialog.dismiss();
                    String string = panel.activity.getString(2131820607);
                    string.getClass();
                    panel.showRenameDialog(string, "", new PromptCallback(panel, list, (byte) 1));
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    MainActivity activity = (MainActivity) this.primary;
                    WebView webView = (WebView) this.secondary;
                    String url = (String) this.tertiary;
                    // All of the load-finished setup is skipped while loadPending is set.
                    if (!activity.loadPending) {
                        activity.setCoverVisible(false);
                        // Drops every queued message on the activity handler, then marks no
                        // timeout as scheduled and resets its length to 3000 ms.
                        activity.mainHandler.removeCallbacksAndMessages(null);
                        activity.timeoutScheduled = false;
                        activity.loadTimeoutMs = 3000L;
                        View root = activity.root;
                        if (root == null) {
                            ActivityUtils.throwUninitialized("root");
                            throw null;
                        }
                        root.removeCallbacks(activity.pageLoadCheck);
                        activity.offlineMode = false;
                        View offlinePanel = activity.offlinePanel;
                        if (offlinePanel == null) {
                            ActivityUtils.throwUninitialized("offline");
                            throw null;
                        }
                        // The panel and its dots are hidden only when the panel is
                        // not already gone.
                        if (offlinePanel.getVisibility() != View.GONE) {
                            View panel = activity.offlinePanel;
                            if (panel == null) {
                                ActivityUtils.throwUninitialized("offline");
                                throw null;
                            }
                            panel.setVisibility(View.GONE);
                            activity.setOfflineDotsVisible(false);
                        }
                        // Installs a touch and scroll probe once per page, guarded by a window
                        // flag. It reports through the page's bridge object whether the touched
                        // scroller is at its top. It also reports whether pull is allowed, turning
                        // pull off inside large fixed overlays and for sideways swipes past 8
                        // pixels.
                        webView.evaluateJavascript("(function () {\n    if (window.__xdScrollProbe) return;\n    window.__xdScrollProbe = 2;\n\n    function scroller(el) {\n        while (el && el !== document.body && el !== document.documentElement) {\n            if (el.scrollHeight > el.clientHeight + 2) {\n                var o = getComputedStyle(el).overflowY;\n                if (o === 'auto' || o === 'scroll') return el;\n            }\n            el = el.parentElement;\n        }\n        return null;\n    }\n\n    function inOverlay(el) {\n        var n = 0;\n        while (el && el !== document.body && n++ < 12) {\n            var cs = getComputedStyle(el);\n            if (cs.position === 'fixed' && cs.display !== 'none' && cs.visibility !== 'hidden') {\n                var r = el.getBoundingClientRect();\n                if (r.height > innerHeight * 0.6 && r.width > innerWidth * 0.6) return true;\n            }\n            el = el.parentElement;\n        }\n        return false;\n    }\n\n    var lastTop = null, lastPull = null;\n    var sx = 0, sy = 0, decided = false;\n\n    function sendTop(v) {\n        v = !!v;\n\n        if (v === lastTop) return;\n        lastTop = v;\n        try { LorviliaApp.setAtTop(v); } catch (e) {}\n    }\n\n    function sendPull(v) {\n        v = !!v;\n        if (v === lastPull) return;\n        lastPull = v;\n        try { LorviliaApp.setPullEnabled(v); } catch (e) {}\n    }\n\n    document.addEventListener('touchstart', function (e) {\n        var t = e.touches && e.touches[0];\n        if (!t) return;\n        sx = t.clientX; sy = t.clientY; decided = false;\n\n        var el = document.elementFromPoint(sx, sy);\n        sendTop(scroller(el) ? scroller(el).scrollTop <= 0\n                             : (scrollY || document.documentElement.scrollTop || 0) <= 0);\n\n        sendPull(!inOverlay(el));\n    }, { passive: true, capture: true });\n\n    document.addEventListener('touchmove', function (e) {\n        if (decided) return;\n        var t = e.touches && e.touches[0];\n        if (!t) return;\n        var dx = Math.abs(t.clientX - sx);\n        var dy = Math.abs(t.clientY - sy);\n        if (dx < 8 && dy < 8) return;\n        decided = true;\n        if (dx > dy) sendPull(false);\n    }, { passive: true, capture: true });\n\n    document.addEventListener('touchend', function () {\n\n        decided = false;\n    }, { passive: true, capture: true });\n\n    document.addEventListener('scroll', function (e) {\n        var t = e.target;\n        var el = (t === document || t === document.documentElement) ? null : t;\n        sendTop(el ? el.scrollTop <= 0\n                   : (scrollY || document.documentElement.scrollTop || 0) <= 0);\n    }, { passive: true, capture: true });\n})();", null);
                        // Measures a visible fixed bottom menu element and reports its height,
                        // background colour and the page URL through the bridge. The report
                        // repeats on resize and every 600 ms.
                        webView.evaluateJavascript("(function(){function r(){var m=document.getElementById('BottomMenuFixed'),h=0,has=false,bg='';if(!m&&document.readyState==='loading')return;if(m){var cs=getComputedStyle(m),b=m.getBoundingClientRect();if(cs.display!=='none'&&cs.visibility!=='hidden'&&+cs.opacity>.1&&b.height>0&&b.bottom>=innerHeight-4&&b.top<innerHeight-8){var e=document.elementFromPoint(innerWidth/2,Math.min(innerHeight-2,b.top+b.height/2));if(e&&m.contains(e)){has=true;h=innerHeight-b.top;bg=cs.backgroundColor;}}}try{LorviliaApp.setBottomMenu(h,has,bg||'',location.href)}catch(e){}}r();if(!window.__xdMp){window.__xdMp=1;addEventListener('resize',r);setInterval(r,600);}})()", null);
                        activity.applyBottomPadding(webView);
                        activity.lastPath = "";
                        activity.networkListener.run();
                        // An unparsable URL or one without a path leaves the path empty, so the
                        // matching below still runs.
                        String pathText = "";
                        try {
                            String path = Uri.parse(url).getPath();
                            if (path != null) {
                                pathText = path;
                            }
                        } catch (Exception e) {}
                        // A path such as /im/42 sets incomingImId to 42 and cancels notifications
                        // tagged "im42". If the captured digits parse to null, the id becomes 0.
                        Pattern pattern = Pattern.compile("^/im/(\\d+)");
                        pattern.getClass();
                        Matcher matcher = pattern.matcher(pathText);
                        matcher.getClass();
                        MatchResult matchResult;
                        if (!matcher.find(0)) {
                            matchResult = null;
                        } else {
                            matchResult = matcher.toMatchResult();
                        }
                        if (matchResult != null) {
                            Integer parsed = ParseUtils.toIntOrNull(matchResult.group(1));
                            int imId;
                            if (parsed != null) {
                                imId = parsed;
                            } else {
                                imId = 0;
                            }
                            activity.incomingImId = imId;
                            int zero = PushService.ZERO;
                            NotificationHelper.cancelNotifications(activity, "im" + imId);
                        } else {
                            // Any other path clears the id, and notification pages also cancel the
                            // "events" notifications.
                            activity.incomingImId = 0;
                            if (StringUtils.startsWith(pathText, "/user/notifi", false)) {
                                int zero = PushService.ZERO;
                                NotificationHelper.cancelNotifications(activity, "events");
                            }
                        }
                        // A dirty-token flag forces the token to be sent again: the flag is
                        // cleared and secretSaved is reset.
                        if (activity.getSharedPreferences("lorvilia_push", 0).getBoolean("token_dirty", false)) {
                            activity.getSharedPreferences("lorvilia_push", 0).edit().putBoolean("token_dirty", false).apply();
                            activity.secretSaved = false;
                        }
                        // A stored non-blank token is forwarded at once. Otherwise a token is
                        // requested from Firebase Messaging, and success or failure is dispatched
                        // on the main thread.
                        if (!activity.secretSaved) {
                            ForwardAction forward = new ForwardAction(activity, webView, (byte) 1);
                            String token = activity.getSharedPreferences("lorvilia_push", 0).getString("token", null);
                            if (token != null && !StringUtils.isBlank(token)) {
                                forward.process(token);
                            } else {
                                com.google.android.gms.tasks.Task<String> tv = FirebaseMessaging.getInstance().getToken();
                                ForwardAction nested = new ForwardAction(activity, forward, (byte) 5);
                                TaggedDispatcher successListener = new TaggedDispatcher(nested, (byte) 23);
                                Executor executor = TaskExecutors.MAIN_THREAD;
                                tv.addOnSuccessListener(executor, successListener);
                                tv.addOnFailureListener(executor, new TaggedDispatcher(forward, (byte) 24));
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
            case 6:
                {
                    PhotoEditor editor = (PhotoEditor) this.primary;
                    TextElement textElement = (TextElement) this.secondary;
                    EditText editText = (EditText) this.tertiary;
                    // Cycles the style through 0, 1 and 2; for example, 2 becomes 0.
                    editor.textBgStyle = (editor.textBgStyle + 1) % 3;
                    PhotoEditor.applyTextStyle(textElement, editor, editText);
                    return Unit.INSTANCE;
                }
            case 7:
                {
                    PhotoEditor editor = (PhotoEditor) this.primary;
                    ListHolder rulerHolder = (ListHolder) this.secondary;
                    ListHolder degHolder = (ListHolder) this.tertiary;
                    // A pending saved state is restored first. Then rotation, the ruler, the
                    // degree label and the crop aspect are all set to zero.
                    EditorState s = editor.pendingState;
                    if (s != null) {
                        editor.restoreState(s);
                    }
                    editor.rotation = 0.0F;
                    Object ruler = rulerHolder.value;
                    if (ruler == null) {
                        ActivityUtils.throwUninitialized("ruler");
                        throw null;
                    }
                    ((SliderView) ruler).set(0);
                    Object deg = degHolder.value;
                    if (deg == null) {
                        ActivityUtils.throwUninitialized("deg");
                        throw null;
                    }
                    ((TextView) deg).setText("0");
                    CropView canvasView = editor.canvasView;
                    if (canvasView == null) {
                        ActivityUtils.throwUninitialized("canvasView");
                        throw null;
                    }
                    canvasView.setCropAspect(0.0F);
                    return Unit.INSTANCE;
                }
            default:
                {
                    PhotoEditor editor = (PhotoEditor) this.primary;
                    ArrayList list = (ArrayList) this.secondary;
                    GalleryAdapter adapter = (GalleryAdapter) this.tertiary;
                    Object result;
                    // Fetches sticker names over the network and hands the result to a PagerBinder
                    // run on the UI thread.
                    try {
                        String userAgent = HttpHelper.userAgent;
                        JSONArray array = HttpHelper.fetchJson("https://service.example/im/ajax/attach_pick.php?list=stickers").optJSONArray("stickers");
                        // A missing stickers array gives a range from 0 to 0, so the list is
                        // empty.
                        IntRange range = MathUtils.range(0, array != null ? array.length() : 0);
                        ArrayList stickers = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(range));
                        result = stickers;
                        Iterator iterator = range.iterator();
                        while (((IntIterator) iterator).hasNext) {
                            int nextInt = ((IntIterator) iterator).nextInt();
                            array.getClass();
                            stickers.add(array.getString(nextInt));
                        }
                    } catch (Exception e) {
                        // Any exception from the fetch or from JSON parsing yields the Empty value
                        // instead, so the binder always receives a result.
                        result = Empty.INSTANCE;
                    }
                    editor.activity.runOnUiThread(new PagerBinder(list, result, adapter, editor, (byte) 3));
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * General constructor taking the objects in primary, secondary, tertiary order, unlike the
     * three-argument one.
     */
    public WebPageSetupTask(Object primary, Object secondary, Object tertiary, byte kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }
}
