/*
 * Robolectric tests that start MainActivity and then drive its WebView shadow, the WebViewClient
 * and WebChromeClient it registered, and its public fields, to check each job of the main screen.
 * Every test builds a fresh activity through start(), which runs setup() and then drains the main
 * looper so posted work such as the first load has run. advance() moves the looper clock to fire
 * delayed work such as the splash safety timeout, the offline panel and load retries. request()
 * and failMainFrame() build minimal WebResourceRequest and WebResourceError objects so the client
 * callbacks can be called directly. MainActivity.pendingUrl and MainActivity.instance are static
 * and outlive one activity, so tests that set pendingUrl also check that a start clears it.
 */
package ru.lorvilia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.HttpHelper;
import unnamed.MainChromeClient;
import unnamed.WebAppBridge;

/** The main screen (MainActivity's web shell), each job from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Creates, starts and resumes the activity with this intent, then idles the main looper so
     * anything posted during setup has run before the caller asserts.
     */
    private static MainActivity start(Intent intent) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private static MainActivity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /**
     * Runs only the tasks already due on the main looper and leaves the clock alone, so delayed
     * tasks stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper clock forward by ms and runs everything that falls due. For example,
     * advance(8500) fires any task posted with a delay of up to 8.5 seconds.
     */
    private static void advance(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static String loaded(MainActivity a) {
        return shadowOf(a.web).getLastLoadedUrl();
    }

    /**
     * Only the URL and the main-frame flag vary. The method is always GET, with a gesture, no
     * redirect and no headers.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * Reports a failed main-frame load with this error code through the activity's WebViewClient,
     * in the way the WebView would report it.
     */
    private static void failMainFrame(MainActivity a, int code) {
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return "failed"; }
        };
        shadowOf(a.web).getWebViewClient().onReceivedError(a.web, request("https://main.example/feed", true), error);
    }

    /**
     * Counts the answers a JsResult delivers, so a test can check that one dialog button answered
     * the page exactly once.
     */
    private static final class Receiver implements JsResult.ResultReceiver {
        int calls;
        public void onJsResultComplete(JsResult result) { calls++; }
    }

    @Test
    public void launchShowsSplashLoadsHomeAndHidesSplashAfterSafetyTimeout() {
        // Nothing in this test calls onPageFinished, so only the safety timeout can hide the
        // splash.
        MainActivity a = start();
        assertEquals("https://main.example/", loaded(a));
        String ua = a.web.getSettings().getUserAgentString();
        // The app suffix is appended to the WebView's own user agent, and HttpHelper.userAgent
        // holds exactly the same string.
        assertTrue(ua.endsWith(" LorviliaApp/2.5 (Android; ru.lorvilia.app)"));
        assertEquals(ua, HttpHelper.userAgent);
        assertTrue(shadowOf(a.web).getJavascriptInterface("LorviliaApp") instanceof WebAppBridge);
        assertTrue(shadowOf(a.web).getWebChromeClient() instanceof MainChromeClient);
        assertNotNull(shadowOf(a.web).getDownloadListener());
        // The activity publishes itself in the static MainActivity.instance reference.
        assertSame(a, MainActivity.instance.get());
        assertEquals(View.VISIBLE, a.splash.getVisibility());
        assertEquals(7, a.ringAnimators.size()); // 2 rings, orbit, glow, 3 dots
        assertNotNull(a.findViewById(2131296673));
        // After 8.5 seconds the splash is gone and every ring animator has been stopped and
        // removed from the list.
        advance(8500);
        assertTrue(a.splashHidden);
        assertEquals(View.GONE, a.splash.getVisibility());
        assertTrue(a.ringAnimators.isEmpty());
    }

    @Test
    public void pendingStartUrlIsUsedOnlyForAppHosts() {
        // A pending URL on another app host is moved onto main.example with its path kept. A
        // foreign host is ignored and the home page loads. Either way pendingUrl is cleared, so a
        // later start does not reuse it.
        MainActivity.pendingUrl = "https://messenger.example/im/7";
        assertEquals("https://main.example/im/7", loaded(start()));
        assertNull(MainActivity.pendingUrl);
        MainActivity.pendingUrl = "https://evil.example/phish";
        assertEquals("https://main.example/", loaded(start()));
        assertNull(MainActivity.pendingUrl);
    }

    @Test
    public void deepLinkLoadsOnAppHostColdAndInNewIntent() {
        // A cold ACTION_VIEW link on an app host loads on main.example with path and query kept,
        // and so does a link delivered later through newIntent to the running activity.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://examplechat.example/im/5?x=1"))).setup();
        assertEquals("https://main.example/im/5?x=1", loaded(c.get()));
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://legacy.example/user/3")));
        assertEquals("https://main.example/user/3", loaded(c.get()));
    }

    @Test
    public void sharedTextIsStoredWithToastAndOpensImPage() {
        // The text extra has spaces around it. The stored share is the subject, a newline and the
        // trimmed text. The screen opens /im/, shows a toast, and the bridge hands the same text
        // to the page.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "  https://x.example/a  ").putExtra(Intent.EXTRA_SUBJECT, "Look");
        MainActivity a = start(send);
        assertEquals("https://main.example/im/", loaded(a));
        assertEquals("Look\nhttps://x.example/a", a.sharedText);
        assertEquals(a.getString(R.string.share_saved), ShadowToast.getTextOfLatestToast());
        WebAppBridge bridge = (WebAppBridge) shadowOf(a.web).getJavascriptInterface("LorviliaApp");
        assertEquals("Look\nhttps://x.example/a", bridge.takeShareText());
    }

    @Test
    public void loadFailureShowsCoverThenOfflinePanelAndItsButtonsWork() {
        MainActivity a = start();
        // The cover takes the page's last background colour, so rgb(1,2,3) set here must show up
        // on the cover drawable.
        a.pageBackground = Color.rgb(1, 2, 3);
        // The cover appears at once. The offline panel appears only once 500 ms have passed,
        // showing the error's name and an enabled retry button.
        failMainFrame(a, -2);
        assertEquals(View.VISIBLE, a.cover.getVisibility());
        assertEquals(Color.rgb(1, 2, 3), ((ColorDrawable) a.cover.getBackground()).getColor());
        assertEquals(View.GONE, a.offlinePanel.getVisibility());
        advance(500);
        assertEquals(View.VISIBLE, a.offlinePanel.getVisibility());
        assertEquals("ERR_NAME_NOT_RESOLVED", a.offlineCode.getText().toString());
        assertEquals(a.getString(R.string.retry), a.offlineRetry.getText().toString());
        assertTrue(a.offlineRetry.isEnabled());

        // Retry disables itself, shows the dots and calls reload exactly once.
        int reloads = shadowOf(a.web).getReloadInvocations();
        a.offlineRetry.performClick();
        assertFalse(a.offlineRetry.isEnabled());
        assertEquals(View.VISIBLE, a.offlineDots.getVisibility());
        assertEquals(reloads + 1, shadowOf(a.web).getReloadInvocations());

        a.offlineSettings.performClick();
        assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());

        reloads = shadowOf(a.web).getReloadInvocations();
        // The network callback posts its reload to the main thread, so the looper must idle first.
        // The check is "more than" because other reloads may also be triggered.
        a.networkCallback.onAvailable(null);
        idle();
        assertTrue(shadowOf(a.web).getReloadInvocations() > reloads);
    }

    @Test
    public void loadTimeoutRetriesWithBackoffWhileOfflineAndPageSuccessClearsIt() {
        MainActivity a = start();
        // Five hundred ms shows the panel. The next 2600 ms reach the first retry timer, which
        // reloads once and leaves loadTimeoutMs at 6000.
        failMainFrame(a, -6);
        advance(500);
        int reloads = shadowOf(a.web).getReloadInvocations();
        advance(2600);
        assertEquals(6000L, a.loadTimeoutMs);
        assertEquals(reloads + 1, shadowOf(a.web).getReloadInvocations());
        // a new start while offline keeps the panel ("connecting") and arms the next, longer timeout
        failMainFrame(a, -6);
        assertEquals(View.VISIBLE, a.offlinePanel.getVisibility());
        // The second failure arms the 6000 ms timeout. Passing it reloads again and doubles the
        // timeout to 12000.
        advance(6100);
        assertEquals(12000L, a.loadTimeoutMs);
        assertEquals(reloads + 2, shadowOf(a.web).getReloadInvocations());
    }

    @Test
    public void subresourceErrorsAnd4xxOrBodiedHttpErrorsDoNotShowTheCover() {
        // A subresource error, a 404 and a 502 that carries a body all leave the cover hidden. A
        // bodiless 503 shows it and records "HTTP 503" in lastUrl.
        MainActivity a = start();
        WebViewClient client = shadowOf(a.web).getWebViewClient();
        client.onReceivedError(a.web, request("https://main.example/x.png", false), new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return ""; }
        });
        client.onReceivedHttpError(a.web, request("https://main.example/", true),
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
        client.onReceivedHttpError(a.web, request("https://main.example/", true), new WebResourceResponse(
                "text/html", "utf-8", 502, "Bad", null, new java.io.ByteArrayInputStream(new byte[1])));
        assertEquals(View.GONE, a.cover.getVisibility());
        client.onReceivedHttpError(a.web, request("https://main.example/", true),
                new WebResourceResponse("text/html", "utf-8", 503, "Down", null, null));
        assertEquals(View.VISIBLE, a.cover.getVisibility());
        assertEquals("HTTP 503", a.lastUrl);
    }

    @Test
    public void pullToRefreshUsesSpinnerAndReloads() throws Exception {
        MainActivity a = start();
        assertNotNull(a.refreshIcon);
        // The refresh listener is private in SwipeRefreshLayout, so it is read by reflection and
        // called as a pull gesture would call it.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        int reloads = shadowOf(a.web).getReloadInvocations();
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.refreshLayout)).onRefresh();
        assertNotNull(a.refreshAnimator);
        assertEquals(reloads + 1, shadowOf(a.web).getReloadInvocations());
        // Page finished ends the refresh: the spinner animator is cleared and the layout stops
        // refreshing.
        shadowOf(a.web).getWebViewClient().onPageFinished(a.web, "https://main.example/");
        assertNull(a.refreshAnimator);
        assertFalse(a.refreshLayout.isRefreshing());
    }

    @Test
    public void linkPolicyKeepsSiteHostsRewritesLegacyAndSendsOthersOut() {
        MainActivity a = start();
        WebViewClient client = shadowOf(a.web).getWebViewClient();
        // Site hosts stay in the WebView (false). Legacy hosts are reloaded on main.example with
        // path and query kept (true). Any other host is handed to an ACTION_VIEW intent (true).
        assertFalse(client.shouldOverrideUrlLoading(a.web, request("https://main.example/im/", true)));
        assertTrue(client.shouldOverrideUrlLoading(a.web, request("https://legacy.example/feed?p=2", true)));
        assertEquals("https://main.example/feed?p=2", loaded(a));
        assertTrue(client.shouldOverrideUrlLoading(a.web, request("https://other.example/page", true)));
        Intent out = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://other.example/page", out.getDataString());
    }

    @Test
    public void blankPageOnResumeReloadsTheStartUrl() {
        // The evaluated script's callback gets a JSON string. "https:" keeps the home page from
        // launch. "about:" means a blank page, so the start URL is loaded again, which consumes
        // pendingUrl and yields /im/9.
        MainActivity a = start();
        MainActivity.pendingUrl = "https://messenger.example/im/9";
        shadowOf(a.web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"https:\"");
        assertEquals("https://main.example/", loaded(a));
        shadowOf(a.web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"about:\"");
        assertEquals("https://main.example/im/9", loaded(a));
    }

    @Test
    public void jsAlertConfirmAndPromptUseNativeDialogs() {
        MainActivity a = start();
        WebChromeClient chrome = shadowOf(a.web).getWebChromeClient();
        Receiver r = new Receiver();
        // Each handler returns true to claim the dialog. Confirm shows both buttons and reports
        // once on positive. Prompt returns its default "Ann". Alert puts the message in the
        // dialog's standard message view.
        assertTrue(chrome.onJsConfirm(a.web, "https://main.example/", "Delete?", new JsPromptResult(r)));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertNotNull(confirm.getButton(AlertDialog.BUTTON_NEGATIVE));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, r.calls);
        JsPromptResult prompt = new JsPromptResult(r);
        assertTrue(chrome.onJsPrompt(a.web, "https://main.example/", "Name?", "Ann", prompt));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, r.calls);
        assertEquals("Ann", prompt.getStringResult());
        assertTrue(chrome.onJsAlert(a.web, "https://main.example/", "Hi", new JsPromptResult(r)));
        assertEquals("Hi", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
    }

    @Test
    public void fullScreenVideoCoversDecorAndBackRestoresOrientation() {
        MainActivity a = start();
        // The orientation in force before the video is remembered. The page may change it while
        // fullscreen, and back restores portrait.
        a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View video = new View(a);
        int[] hidden = {0};
        // The custom view is added straight to the window's decor view. Back removes it, runs the
        // hide callback once, and does not finish the activity.
        shadowOf(a.web).getWebChromeClient().onShowCustomView(video, () -> hidden[0]++);
        assertSame(a.getWindow().getDecorView(), video.getParent());
        a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        a.getOnBackPressedDispatcher().onBackPressed();
        assertNull(video.getParent());
        assertEquals(1, hidden[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());
    }

    @Test
    public void backGoesBackInHistoryThenLeaves() {
        MainActivity a = start();
        // With history, back calls goBack. Without history it finishes the activity.
        shadowOf(a.web).setCanGoBack(true);
        a.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(a.web).getGoBackInvocations());
        assertFalse(a.isFinishing());
        shadowOf(a.web).setCanGoBack(false);
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.isFinishing());
        // From Android 12 that press only moves the task back: on return back goes through the handler again.
        shadowOf(a.web).setCanGoBack(true);
        // Even with isFinishing already true, the handler still goes back when history exists.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(2, shadowOf(a.web).getGoBackInvocations());
    }

    @Test
    public void progressBarAndEdgeToEdgeInsets() {
        MainActivity a = start();
        // Progress 40 shows the bar at 40. onPageFinished hides it.
        shadowOf(a.web).getWebChromeClient().onProgressChanged(a.web, 40);
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        assertEquals(40, a.progressBar.getProgress());
        shadowOf(a.web).getWebViewClient().onPageFinished(a.web, "https://main.example/");
        assertEquals(View.GONE, a.progressBar.getVisibility());

        // The system bars give 24 at the top and 48 at the bottom, and the keyboard gives 300. The
        // top padding follows the bars, while the bottom takes the keyboard's 300 rather than 48.
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 24, 0, 48))
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 300)).build();
        ViewCompat.dispatchApplyWindowInsets(a.contentFrame, insets);
        assertEquals(24, a.contentFrame.getPaddingTop());
        assertEquals(300, a.contentFrame.getPaddingBottom());
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeAndPageDarkModeSetTheRootBackground() {
        MainActivity a = start();
        // In night qualifiers the root starts with a resource colour. Once darkMode is set,
        // updateBackground paints it pure black.
        assertEquals(a.getColor(2131100451), ((ColorDrawable) a.root.getBackground()).getColor());
        a.darkMode = true;
        a.updateBackground();
        assertEquals(Color.BLACK, ((ColorDrawable) a.root.getBackground()).getColor());
    }

    @Test
    public void notificationPermissionAtStartAndStorageAndMediaGates() {
        // Without notification permission, the first start asks for POST_NOTIFICATIONS.
        assertEquals("android.permission.POST_NOTIFICATIONS",
                shadowOf(start()).getLastRequestedPermission().requestedPermissions[0]);
        // with notifications granted nothing is asked at start, so the media request is the current one
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        MainActivity a = start();
        assertNull(shadowOf(a).getLastRequestedPermission());
        boolean[] ran = {false, false};
        // The storage gate runs its action at once, with no request.
        a.requestWriteStorage(() -> { ran[0] = true; return null; });
        assertTrue(ran[0]);
        // The media gate asks for READ_MEDIA_IMAGES first and holds the action until the result
        // arrives.
        a.requestMediaPermission(() -> { ran[1] = true; return null; });
        org.robolectric.shadows.ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals("android.permission.READ_MEDIA_IMAGES", req.requestedPermissions[0]);
        assertFalse(ran[1]);
        // An array of zeros reads as PERMISSION_GRANTED for every entry, so the held action runs
        // and pendingMediaPermission is cleared.
        int[] grants = new int[req.requestedPermissions.length];
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, grants);
        assertTrue(ran[1]);
        assertNull(a.pendingMediaPermission);
    }

    @Test
    public void oldHostCookiesMoveOnceToTheNewHost() {
        // Both cookies set on the legacy host are on main.example after start, and the net_cookies
        // flag in the "lorvilia" preferences records that the move was done.
        CookieManager cm = CookieManager.getInstance();
        cm.setCookie("https://legacy.example/", "PHPSESSID=abc");
        cm.setCookie("https://legacy.example/", "theme=dark");
        MainActivity a = start();
        String moved = cm.getCookie("https://main.example/");
        assertTrue(moved, moved.contains("PHPSESSID=abc") && moved.contains("theme=dark"));
        assertTrue(a.getSharedPreferences("lorvilia", 0).getBoolean("net_cookies", false));
    }

    @Test
    public void longPressIsConsumedUnlessThePageIsInSelectionMode() {
        // By default the long press is consumed. The bridge's selection mode is applied through
        // the main looper, so it needs an idle, after which long press passes through.
        MainActivity a = start();
        View.OnLongClickListener listener = shadowOf(a.web).getOnLongClickListener();
        assertTrue(listener.onLongClick(a.web));
        ((WebAppBridge) shadowOf(a.web).getJavascriptInterface("LorviliaApp")).setSelectionMode(true);
        idle();
        assertTrue(a.selectionMode);
        assertFalse(listener.onLongClick(a.web));
    }
}
