/*
 * Drives a started MainActivity's WebView bridge the way page scripts would, by calling
 * WebAppBridge methods directly and checking the activity fields, views and shared preferences
 * they change. setUp builds the activity through Robolectric and fetches the object registered
 * under "LorviliaApp", so every test talks to the same interface the page sees. Calls whose
 * effects only show after the main thread runs are followed by idle() before the assertions, while
 * the others are checked at once. One test swaps in a recording WebView shadow so it can see every
 * script the activity injects.
 */
package ru.lorvilia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import unnamed.ListHolder;
import unnamed.WebAppBridge;

/** The page's calls into the app through the "LorviliaApp" bridge of a started MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private MainActivity activity;
    private WebView web;
    private WebAppBridge bridge;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the WebView and its
        // JavaScript interfaces exist before the view is looked up.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = activity.findViewById(R.id.web);
        // A null result would pass the cast, so the assertion below is what proves that something
        // was registered under that name.
        bridge = (WebAppBridge) shadowOf(web).getJavascriptInterface("LorviliaApp");
        assertNotNull(bridge);
    }

    private static void idle() {
        // Robolectric's paused main looper holds posted runnables until it is idled; this runs
        // everything already due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void versionCodeIsSeventeenAndReadyDoesNothing() {
        // ready() is only checked not to throw.
        assertEquals(17, bridge.getVersionCode());
        bridge.ready();
    }

    @Test
    public void atTopAndPullEnabledGatePullToRefresh() {
        // On a fresh start the page counts as at the top with pull enabled, so canChildScrollUp is
        // false and a pull may begin.
        assertFalse(activity.refreshLayout.canChildScrollUp());
        bridge.setAtTop(false);
        assertTrue(activity.refreshLayout.canChildScrollUp());
        bridge.setAtTop(true);
        // With the page back at the top, disabling pull still blocks the gesture, so each flag can
        // veto on its own; only both true gives false again.
        bridge.setPullEnabled(false);
        assertTrue(activity.refreshLayout.canChildScrollUp());
        bridge.setPullEnabled(true);
        assertFalse(activity.refreshLayout.canChildScrollUp());
    }

    @Test
    public void bottomMenuWithHrefIsRememberedPerNormalizedPath() {
        // The path of the href is normalized with its numeric segment replaced by '#', e.g.
        // /im/123 becomes /im/# and /feed/7 becomes /feed/#, and the has-menu flag is stored under
        // that key.
        bridge.setBottomMenu(56f, false, "rgb(1, 2, 3)", "https://main.example/im/123");
        bridge.setBottomMenu(64f, true, "rgba(10, 20, 30, 0.5)", "https://main.example/feed/7");
        // The overload without an href is exercised as well; each path checked below gets its
        // value from a call that carried an href.
        bridge.setBottomMenu(64f, true, "rgb(10, 20, 30)");
        // The map is written from a posted step, so it is read only after idling.
        idle();
        assertEquals(Boolean.FALSE, activity.bottomMenuByPath.get("/im/#"));
        assertEquals(Boolean.TRUE, activity.bottomMenuByPath.get("/feed/#"));
    }

    @Test
    public void darkBarsBlackenTheRootAndClearAgain() {
        bridge.setBarsDark(true);
        idle();
        assertTrue(activity.darkMode);
        // Dark bars paint the root opaque black, and clearing them restores the stored
        // pageBackground rather than a fixed colour.
        assertEquals(0xFF000000, ((ColorDrawable) activity.root.getBackground()).getColor());
        bridge.setBarsDark(false);
        idle();
        assertFalse(activity.darkMode);
        assertEquals(activity.pageBackground, ((ColorDrawable) activity.root.getBackground()).getColor());
    }

    @Test
    public void pageBackgroundIsAppliedAndStoredButBlackAndJunkAreIgnored() {
        // Surrounding spaces are trimmed and #RRGGBB becomes an opaque ARGB int: #112233 gives
        // 0xFF112233, which is applied to the root and saved as page_bg in the "lorvilia"
        // preferences.
        bridge.setPageBg(" #112233 ");
        idle();
        assertEquals(0xFF112233, activity.pageBackground);
        assertEquals(0xFF112233, ((ColorDrawable) activity.root.getBackground()).getColor());
        assertEquals(0xFF112233, activity.getSharedPreferences("lorvilia", 0).getInt("page_bg", 0));
        // Pure black and a non-hex form are both rejected, so neither the field nor the saved
        // value moves off 0xFF112233.
        bridge.setPageBg("#000000");
        bridge.setPageBg("rgb(1,2,3)");
        idle();
        assertEquals(0xFF112233, activity.pageBackground);
        assertEquals(0xFF112233, activity.getSharedPreferences("lorvilia", 0).getInt("page_bg", 0));
    }

    @Test
    public void selectionModeLetsTheLongPressThrough() {
        bridge.setSelectionMode(true);
        // In selection mode the listener returns false and leaves the long press to the WebView;
        // otherwise it returns true and consumes it.
        assertFalse(shadowOf(web).getOnLongClickListener().onLongClick(web));
        bridge.setSelectionMode(false);
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
    }

    @Test
    public void secretIsStoredWithUserIdAndStopsTheTokenHandOver() {
        // A non-numeric user id is stored as 0, a numeric one such as "42" as that int, and the
        // secret JSON is kept verbatim under "secret" in "lorvilia_push".
        bridge.saveSecret("{\"s\":1}", "abc");
        assertEquals("{\"s\":1}", activity.getSharedPreferences("lorvilia_push", 0).getString("secret", null));
        assertEquals(0, activity.getSharedPreferences("lorvilia_push", 0).getInt("user_id", -1));
        bridge.saveSecret("{\"s\":2}", "42");
        assertEquals(42, activity.getSharedPreferences("lorvilia_push", 0).getInt("user_id", -1));
        // Saving also sets the activity's secretSaved flag.
        assertTrue(activity.secretSaved);
    }

    @Test
    public void sharedTextIsHandedOverOnce() {
        activity.sharedText = "hello";
        // The text is handed over once and then cleared, so the second call returns an empty
        // string, not null.
        assertEquals("hello", bridge.takeShareText());
        assertEquals("", bridge.takeShareText());
    }

    /** Keeps every script the app evaluates (ShadowWebView keeps only the last). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static because Robolectric creates the shadow itself; the test clears it first because
         * the list outlives each shadow instance.
         */
        static final List<String> scripts = new ArrayList<>();

        @Override
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Recording happens before delegating, so the base shadow still keeps the last script
            // and its callback for the test to answer.
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    @Test
    @Config(shadows = RecordingWebView.class)
    public void injectedProbesCallTheBridgeByItsRegisteredName() {
        RecordingWebView.scripts.clear();
        // Driving the client's commit and finish callbacks makes the activity inject its page
        // probes.
        shadowOf(web).getWebViewClient().onPageCommitVisible(web, "https://main.example/feed");
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://main.example/feed");
        // The last script's callback gets a JSON-quoted string, as evaluateJavascript returns
        // values, so code waiting on that answer carries on.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"https:\"");
        idle();
        String all = String.join("\n", RecordingWebView.scripts);
        // No script may name the bridge XdrugApp, and each probe must call the registered name
        // with exactly these arguments.
        assertFalse(all.contains("XdrugApp"));
        for (String call : new String[]{"LorviliaApp.setBottomMenu(h,has,bg||'',location.href)", "LorviliaApp.setAtTop(v)",
                "LorviliaApp.setPullEnabled(v)"}) {
            assertTrue(call, all.contains(call));
        }
    }

    @Test
    public void loadPageWithHistoryRecordsTheIndexAndLoads() {
        ListHolder holder = new ListHolder();
        // The helper stores the WebView's current back-forward index and a history hook on the
        // activity before loading the URL, so the index is read back the same way to compare.
        WebAppBridge.loadPageWithHistory(activity, holder, "https://main.example/im/5");
        assertEquals(web.copyBackForwardList().getCurrentIndex(), activity.historyHookIndex);
        assertNotNull(activity.historyHook);
        assertEquals("https://main.example/im/5", shadowOf(web).getLastLoadedUrl());
    }
}
