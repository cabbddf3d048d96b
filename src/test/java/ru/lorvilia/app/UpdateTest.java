package ru.lorvilia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lorvilia.app.TestViews.waitFor;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.HttpHelper;
import unnamed.WebAppBridge;

/** Update check, update dialog, downloads with their notifications, APK install, HttpHelper's requests. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Version code 18, one above the 17 that noDialogWhenTheServerOffersNothingNewer shows is not
     * offered; its URL path /app.apk is where the download test puts the file.
     */
    private static final String NEWER = "{\"versionCode\":18,\"versionName\":\"2.6\",\"url\":\"https://updates.example/app.apk\",\"size\":1048576,\"notes\":\"Faster\"}";
    /**
     * Concurrent because the dispatcher reads it on the server's threads while the test thread
     * writes and removes entries.
     */
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private MockWebServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // getPath includes the query string, so version requests match on the prefix
                // whatever query they carry, and others need the exact path and query, e.g.
                // "/files/get.php?id=3".
                MockResponse answer = answers.get(path.startsWith("/app/version.php") ? "version" : path);
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void version(String json) {
        answers.put("version", new MockResponse().setBody(json));
    }

    private static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog already dismissed, so one that is not showing is
        // treated as no dialog.
        return d != null && d.isShowing() ? d : null;
    }

    private SharedPreferences updatePrefs() {
        return ctx.getSharedPreferences("lorvilia_update", 0);
    }

    /** The newest download notification (ids come from a process-wide counter). */
    private Notification download() {
        Notification last = null;
        for (Notification n : shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // Only channel "downloads" counts; with >=, a later notification with an equal when
            // replaces the earlier one.
            if ("downloads".equals(n.getChannelId()) && (last == null || n.when >= last.when)) {
                last = n;
            }
        }
        return last;
    }

    private boolean downloadSays(String text) {
        Notification n = download();
        // False while there is no download notification yet, so it can serve directly as a waitFor
        // condition.
        return n != null && text.equals(text(n, Notification.EXTRA_TEXT));
    }

    private static String text(Notification n, String key) {
        CharSequence s = n.extras.getCharSequence(key);
        return s == null ? null : s.toString();
    }

    @Test
    public void startChecksOnceAndOffersANewerVersion() throws Exception {
        version(NEWER);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The check runs off the main thread, so the dialog is only waited for, not expected right
        // after setup.
        waitFor(() -> shownDialog() != null);
        Dialog d = shownDialog();
        assertTrue(((TextView) d.findViewById(R.id.dg_app)).getText().toString().contains("2.6"));
        assertEquals("Faster", ((TextView) d.findViewById(R.id.dg_changelog)).getText().toString());
        assertTrue(updatePrefs().getLong("last_check", 0) > 0);
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        // The request the dialog came from; its User-Agent carries the app's version name.
        assertEquals("SampleApp/2.5", request.getHeader("User-Agent"));
        d.dismiss();
        // A second start right after the first falls inside the throttle that last_check sets, so
        // no new request is made.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Sleeping gives any background check time to reach the server; a count of 1 then shows
        // the second start made no request.
        Thread.sleep(300);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void noDialogWhenTheServerOffersNothingNewer() throws Exception {
        // Same code as the installed one, so it is not newer and no dialog may follow.
        version("{\"versionCode\":17,\"versionName\":\"2.5\",\"url\":\"https://updates.example/app.apk\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> updatePrefs().getLong("last_check", 0) > 0);
        // last_check is written when the answer arrives; the pause and idle let any dialog post
        // run before absence is asserted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shownDialog());
    }

    @Test
    public void manualCheckToastsUpToDateOrFailureAndIgnoresTheThrottle() throws Exception {
        // A fresh last_check keeps the startup check away, so only the manual checks below reach
        // the server.
        updatePrefs().edit().putLong("last_check", System.currentTimeMillis()).apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bridge object the page sees under the name LorviliaApp, called directly here.
        WebAppBridge bridge = (WebAppBridge) shadowOf((WebView) activity.findViewById(R.id.web)).getJavascriptInterface("LorviliaApp");
        version("{\"versionCode\":17,\"url\":\"https://updates.example/app.apk\"}");
        bridge.checkUpdate();
        waitFor(() -> "You have the latest version".equals(ShadowToast.getTextOfLatestToast()));
        // With no answer the dispatcher gives 404, which the manual check reports as a failure.
        answers.remove("version");
        bridge.checkUpdate();
        waitFor(() -> "Could not check for updates".equals(ShadowToast.getTextOfLatestToast()));
        // A download URL on a host that is not the site's is treated as a failed check.
        version("{\"versionCode\":99,\"url\":\"https://elsewhere.invalid/app.apk\"}");
        // The previous toast had the same text; without the reset the next wait would pass before
        // the third check ran.
        ShadowToast.reset();
        bridge.checkUpdate();
        waitFor(() -> "Could not check for updates".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shownDialog());
    }

    @Test
    public void skippedVersionIsNotOfferedAgainAutomatically() throws Exception {
        version(NEWER);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> shownDialog() != null);
        Dialog d = shownDialog();
        // Cancel both closes the dialog and records the offered code 18 as skipped.
        d.findViewById(R.id.dg_cancel).performClick();
        assertFalse(d.isShowing());
        assertEquals(18, updatePrefs().getInt("skip_version", 0));
        // Clearing last_check lets the next start check again despite the throttle.
        updatePrefs().edit().putLong("last_check", 0).apply();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Two requests prove the second check happened; the latest dialog still being d shows it
        // offered nothing.
        waitFor(() -> server.getRequestCount() == 2);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() == d);
    }

    @Test
    public void downloadButtonFetchesTheApkAndInstallWaitsForPermission() throws Exception {
        version(NEWER);
        // 4096 zero bytes under the path of NEWER's download URL.
        answers.put("/app.apk", new MockResponse().setBody(new Buffer().write(new byte[4096])));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> shownDialog() != null);
        shownDialog().findViewById(R.id.dg_download).performClick();
        SharedPreferences dl = ctx.getSharedPreferences("lorvilia_dl", 0);
        // pending_apk is recorded once the file is in hand and install must wait for permission.
        waitFor(() -> dl.getString("pending_apk", null) != null);
        Intent[] settings = new Intent[1];
        waitFor(() -> {
            // Drains every started activity, since others may be queued ahead of the settings
            // request.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if ("android.settings.MANAGE_UNKNOWN_APP_SOURCES".equals(i.getAction())) {
                    settings[0] = i;
                }
            }
            return settings[0] != null;
        });
        waitFor(() -> downloadSays("Download complete"));
        Notification done = download();
        assertEquals("app.apk", text(done, Notification.EXTRA_TITLE));
        // Granting, then pause and resume, is what makes the app consume pending_apk and start the
        // installer intent.
        shadowOf(ctx.getPackageManager()).setCanRequestPackageInstalls(true);
        controller.pause().resume();
        assertNull(dl.getString("pending_apk", null));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void pageDownloadIsSavedWithItsNotification() throws Exception {
        updatePrefs().edit().putLong("last_check", System.currentTimeMillis()).apply();
        // Keyed with its query as the dispatcher looks it up; the colon in the attachment name
        // becomes an underscore in the notification title, report:1.pdf giving report_1.pdf.
        answers.put("/files/get.php?id=3", new MockResponse().setBody("PDFDATA")
                .setHeader("Content-Type", "application/pdf; charset=binary")
                .setHeader("Content-Disposition", "attachment; filename=\"report:1.pdf\""));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.web);
        // Arguments are URL, user agent, content disposition, MIME type and length; the page's
        // user agent must be the one sent.
        shadowOf(web).getDownloadListener().onDownloadStart("https://portal.example/files/get.php?id=3", "PageUA/1",
                null, "application/octet-stream", 7);
        waitFor(() -> downloadSays("Download complete"));
        assertEquals("report_1.pdf", text(download(), Notification.EXTRA_TITLE));
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("PageUA/1", request.getHeader("User-Agent"));
    }

    @Test
    public void failedDownloadKeepsTheNameAndSaysFailed() throws Exception {
        updatePrefs().edit().putLong("last_check", System.currentTimeMillis()).apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.web);
        // Nothing is mapped for this path, so the server answers 404 and the notification keeps
        // the name taken from the URL.
        shadowOf(web).getDownloadListener().onDownloadStart("https://portal.example/missing.zip", "UA", null, "application/zip", 0);
        waitFor(() -> downloadSays("Download failed"));
        assertEquals("missing.zip", text(download(), Notification.EXTRA_TITLE));
    }

    @Test
    public void httpHelperSendsUserAgentAndSiteCookies() throws Exception {
        answers.put("/im/ajax/ping.php", new MockResponse().setBody("{\"ok\":true,\"n\":5}"));
        // A static field, so it applies to every later HttpHelper request in the process.
        HttpHelper.userAgent = "LorviliaApp/2.5";
        CookieManager.getInstance().setCookie("https://portal.example", "sid=abc");
        assertEquals(5, HttpHelper.fetchJson("/im/ajax/ping.php").getInt("n"));
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("LorviliaApp/2.5", request.getHeader("User-Agent"));
        assertTrue(request.getHeader("Cookie").contains("sid=abc"));
        // ok false makes fetchJson throw with the err value as the message.
        answers.put("/im/ajax/deny.php", new MockResponse().setBody("{\"ok\":false,\"err\":\"no\"}"));
        try {
            HttpHelper.fetchJson("/im/ajax/deny.php");
            // AssertionError is not an Exception, so the catch below cannot swallow this failure.
            assertTrue(false);
        } catch (Exception e) {
            assertEquals("no", e.getMessage());
        }
    }
}
