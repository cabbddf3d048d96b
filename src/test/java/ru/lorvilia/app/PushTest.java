/*
 * Robolectric tests for PushService, MainActivity and ReplyReceiver, driven by feeding push
 * intents to a created PushService and reading the results back from the shadow
 * NotificationManager, the WebView shadow's last evaluated script, the "lorvilia_push" preferences
 * and a local MockWebServer. Every request the app makes is answered from the answers map keyed by
 * path, so a test arranges a server reply before the push or broadcast that triggers it.
 * Asynchronous outcomes are awaited with waitFor or by idling the main looper. Credentials are
 * absent unless a test calls credentials(), and several tests check both branches.
 */
package ru.lorvilia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lorvilia.app.TestViews.waitFor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Pushes through the FirebaseMessagingService stand-in, chat notifications, Reply and Mark read. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Written by the test thread and read by the server's dispatcher thread, hence the concurrent
     * map; a path with no entry gets a 404, which the tests use to mean the server gave no usable
     * answer.
     */
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private MockWebServer server;
    private Context ctx;
    private SharedPreferences prefs;
    private ShadowNotificationManager notifications;
    private PushService service;

    @Before
    public void setUp() throws Exception {
        // Requests are matched only on getPath(), so a test can add or remove an answer between
        // pushes to change what the next request receives.
        server = StandInServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse answer = answers.get(request.getPath());
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        ctx = RuntimeEnvironment.getApplication();
        prefs = ctx.getSharedPreferences("lorvilia_push", 0);
        notifications = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
        // A single service instance takes every push in a test, so chat histories and clears carry
        // over from one push to the next.
        service = Robolectric.buildService(PushService.class).create().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Statics outlive a test: no page of this test may look open to the next one.
        MainActivity.instance = null;
        MainActivity.pendingUrl = null;
    }

    /**
     * Builds a receive intent whose extras come from alternating key/value arguments, e.g.
     * push("kind", "clear", "what", "im7") sets kind=clear and what=im7; an odd count would throw
     * on keyValues[i + 1].
     */
    private void push(String... keyValues) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1234");
        for (int i = 0; i < keyValues.length; i += 2) intent.putExtra(keyValues[i], keyValues[i + 1]);
        service.handleIntent(intent);
    }

    /**
     * Either field alone is not enough to count as signed in: with neither, the reply and
     * mark-read tests expect no server request.
     */
    private void credentials() {
        prefs.edit().putString("token", "tok").putString("secret", "sec").apply();
    }

    /**
     * Epoch seconds minus secondsAgo, as a string, because every push extra is a string; now(100)
     * means one hundred seconds ago.
     */
    private static String now(int secondsAgo) {
        return String.valueOf(System.currentTimeMillis() / 1000L - secondsAgo);
    }

    private static NotificationCompat.MessagingStyle style(Notification n) {
        return NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(n);
    }

    /** Starts MainActivity on url and finishes that page load as the WebView would (the page answers https:). */
    private WebView openPage(String url) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = activity.findViewById(R.id.web);
        finishLoad(web, url);
        return web;
    }

    /**
     * Plays the WebView's side of a page load: the activity asks for location.protocol, and the
     * callback gets the JSON-encoded result, so the answer is "https:" with its quotes. After this
     * the last evaluated script is whatever the activity ran next, which the token tests inspect.
     */
    private static void finishLoad(WebView web, String url) {
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals("location.protocol", shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"https:\"");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the broadcast a Reply action would send, with the typed text placed where RemoteInput
     * stores results, so ReplyReceiver reads it as a real inline reply; to=0 stands for a missing
     * chat.
     */
    private static Intent replyIntent(int to, String text) {
        Intent reply = new Intent(RuntimeEnvironment.getApplication(), ReplyReceiver.class)
                .setAction("ru.lorvilia.app.REPLY").putExtra("to", to).putExtra("name", "Ann");
        Bundle results = new Bundle();
        results.putCharSequence("reply_text", text);
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("reply_text").build()}, reply, results);
        return reply;
    }

    @Test
    public void newTokenIsStoredAndMarksDirtyOnlyWhenItChanges() {
        // The first token for an empty store is saved without raising token_dirty, a repeat of the
        // same token leaves it unset, and only a different token (t1 to t2) sets it.
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t1"));
        assertEquals("t1", prefs.getString("token", null));
        assertFalse(prefs.getBoolean("token_dirty", false));
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t1"));
        assertFalse(prefs.getBoolean("token_dirty", false));
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t2"));
        assertEquals("t2", prefs.getString("token", null));
        assertTrue(prefs.getBoolean("token_dirty", false));
    }

    @Test
    public void pageLoadHandsTheTokenToThePageUntilTheSecretIsSaved() throws Exception {
        // Opening a page finishes a load, so a token must already be stored and be passed to
        // window.imPushToken guarded by an existence check.
        WebView web = openPage("https://main.example/feed");
        String token = prefs.getString("token", null);
        assertNotNull(token);
        assertEquals("window.imPushToken && window.imPushToken(\"" + token + "\")", shadowOf(web).getLastEvaluatedJavascript());

        Object bridge = shadowOf(web).getJavascriptInterface("LorviliaApp");
        // The bridge class is reached through reflection because only its registered name is known
        // here; once the secret is saved, a later load stops handing the token over.
        bridge.getClass().getMethod("saveSecret", String.class, String.class).invoke(bridge, "sec", "5");
        assertEquals("sec", prefs.getString("secret", null));
        finishLoad(web, "https://main.example/feed");
        assertFalse(shadowOf(web).getLastEvaluatedJavascript().contains("imPushToken"));

        // A changed token raises token_dirty, so the next page load hands it over again.
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fresh"));
        finishLoad(web, "https://main.example/feed");
        assertEquals("window.imPushToken && window.imPushToken(\"fresh\")", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void clearPushRemovesNotificationsByCategory() {
        // Chat notifications use from_id as their id (7 here), while event notifications hash
        // their url into the 500000 to 999999 range. For example, a masked hash of 1234567 gives
        // 1234567 mod 500000 = 234567 and id 734567; the mask keeps the hash non-negative, so the
        // two ranges never meet.
        push("kind", "message", "from_id", "7", "from_name", "Bob", "text", "hi");
        push("text", "Event", "url", "/user/notifications");
        int eventId = 500000 + Integer.remainderUnsigned("/user/notifications".hashCode() & 0x7fffffff, 500000);
        assertNotNull(notifications.getNotification(7));
        // "im7" clears only chat 7, "events" clears only url-based notifications, and a clear push
        // with no "what" removes everything.
        push("kind", "clear", "what", "im7");
        assertNull(notifications.getNotification(7));
        assertNotNull(notifications.getNotification(eventId));
        push("kind", "clear", "what", "events");
        assertNull(notifications.getNotification(eventId));
        push("kind", "message", "from_id", "8", "from_name", "Cy", "text", "yo");
        push("kind", "clear");
        assertEquals(0, notifications.size());
        // The cleared chat starts a fresh history.
        push("kind", "message", "from_id", "7", "from_name", "Bob", "text", "again");
        assertEquals(1, style(notifications.getNotification(7)).getMessages().size());
    }

    @Test
    public void readAndTypingGoToTheOpenChatPageOnly() {
        // Read and typing pushes become calls into the open chat page and never post
        // notifications.
        WebView web = openPage("https://main.example/im/42");
        push("kind", "read", "from_id", "42");
        assertEquals("window.imRead && window.imRead(42)", shadowOf(web).getLastEvaluatedJavascript());
        push("kind", "typing", "from_id", "42", "sent_at", now(2), "state", "0");
        assertEquals("window.imTyping && window.imTyping(42,0)", shadowOf(web).getLastEvaluatedJavascript());

        // Running a "marker" script and checking it is still the last one proves none of the
        // pushes below reached the page: typing sixteen seconds old, typing with no sent_at, and
        // read for chat 43 while chat 42 is open.
        web.evaluateJavascript("marker", null);
        push("kind", "typing", "from_id", "42", "sent_at", now(16));
        push("kind", "typing", "from_id", "42");
        push("kind", "read", "from_id", "43");
        assertEquals("marker", shadowOf(web).getLastEvaluatedJavascript());
        assertEquals(0, notifications.size());
    }

    @Test
    public void messagePushPostsTheConversationNotification() {
        // Two pushes for chat 42 fold into one conversation notification whose MessagingStyle
        // keeps both messages in order, with a Reply action carrying a RemoteInput and a Mark read
        // action.
        push("kind", "message", "from_id", "42", "from_name", "Ann", "text", "Hello", "url", "/im/42", "sent_at", now(5));
        push("kind", "message", "from_id", "42", "from_name", "Ann", "text", "Second", "url", "/im/42");
        Notification n = notifications.getNotification(42);
        assertEquals("messages_v6", n.getChannelId());
        assertEquals("im42", n.getShortcutId());
        NotificationCompat.MessagingStyle style = style(n);
        assertEquals(2, style.getMessages().size());
        assertEquals("Hello", style.getMessages().get(0).getText().toString());
        assertEquals("Ann", style.getMessages().get(1).getPerson().getName().toString());
        assertEquals(2, n.actions.length);
        assertEquals("reply_text", n.actions[0].getRemoteInputs()[0].getResultKey());
        assertEquals(Notification.Action.SEMANTIC_ACTION_MARK_AS_READ, n.actions[1].getSemanticAction());
    }

    @Test
    public void messageIsOfferedToTheOpenChatPageFirst() throws Exception {
        // With the matching chat open, the message goes first to window.imIncoming; the
        // notification depends on the boolean the page returns.
        WebView web = openPage("https://main.example/im/42");
        push("kind", "message", "from_id", "42", "from_name", "Ann", "text", "Shown in page");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("window.imIncoming(42)"));
        // The page answering "true" means it showed the message itself, so nothing is posted.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertEquals(0, notifications.size());

        push("kind", "message", "from_id", "42", "from_name", "Ann", "text", "Page did not take it");
        shadowOf(Looper.getMainLooper()).idle();
        ValueCallback<String> answer = shadowOf(web).getLastEvaluatedJavascriptCallback();
        answer.onReceiveValue("false");
        // Answering "false" makes the notification appear later, so the test waits for it rather
        // than checking at once.
        waitFor(() -> notifications.getNotification(42) != null);
    }

    @Test
    public void lateMessageAsksTheServerAndClearsWhenAlreadyRead() throws Exception {
        credentials();
        push("kind", "message", "from_id", "42", "from_name", "Ann", "text", "first");
        answers.put("/im/ajax/push_state.php", new MockResponse().setBody("{\"ok\":true,\"unread\":0}"));
        // A message sent a hundred seconds ago is checked with push_state.php, using the token,
        // sender and msg_id. Unread 0 means it was read elsewhere, so the chat notification is
        // removed, including the one left by "first".
        push("kind", "message", "from_id", "42", "from_name", "Ann", "text", "late", "msg_id", "9", "sent_at", now(100));
        assertNull(notifications.getNotification(42));
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("tok", body.getString("token"));
        assertEquals(42, body.getInt("from"));
        assertEquals(9, body.getInt("msg_id"));

        // Still unread, or no answer from the server: the notification is shown.
        answers.put("/im/ajax/push_state.php", new MockResponse().setBody("{\"ok\":true,\"unread\":1}"));
        // Unread 1 keeps the notification; with the answer removed the request gets a 404, and the
        // notification for chat 43 is still posted.
        push("kind", "message", "from_id", "42", "from_name", "Ann", "text", "late", "sent_at", now(100));
        assertNotNull(notifications.getNotification(42));
        answers.remove("/im/ajax/push_state.php");
        push("kind", "message", "from_id", "43", "from_name", "Bo", "text", "late", "sent_at", now(100));
        assertNotNull(notifications.getNotification(43));
    }

    @Test
    public void eventPushPostsThenUpdatesWithTheDownloadedAvatar() throws Exception {
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF00AA00);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The avatar url redirects once, so fetching it costs two requests and the image arrives
        // from the second path.
        answers.put("/av/5.png", new MockResponse().setResponseCode(302).setHeader("Location", "/av/5b.png"));
        answers.put("/av/5b.png", new MockResponse().setBody(new Buffer().write(png.toByteArray())));

        push("text", "Ann liked your post", "url", "https://examplechat.example/wall5", "from_id", "5",
                "from_name", "Ann", "avatar", "https://examplechat.example/av/5.png");
        // An event push carrying a person is shown on the other_v4 channel in messaging form. The
        // downloaded avatar is saved as av_u5.png, and its source url is stored under avurl_u5,
        // which lets an identical avatar url skip a new download.
        int id = 500000 + Integer.remainderUnsigned("https://examplechat.example/wall5".hashCode() & 0x7fffffff, 500000);
        Notification n = notifications.getNotification(id);
        assertEquals("other_v4", n.getChannelId());
        assertEquals("Ann", style(n).getMessages().get(0).getPerson().getName().toString());
        assertEquals("https://examplechat.example/av/5.png", prefs.getString("avurl_u5", null));
        assertTrue(new File(ctx.getFilesDir(), "av_u5.png").exists());
        assertEquals(2, server.getRequestCount());

        // The same avatar is not fetched again.
        push("text", "Ann again", "url", "https://examplechat.example/wall5", "from_id", "5",
                "from_name", "Ann", "avatar", "https://examplechat.example/av/5.png");
        assertEquals(2, server.getRequestCount());

        // A site push without a person: plain text notification.
        push("text", "Site news", "url", "/news");
        int newsId = 500000 + Integer.remainderUnsigned("/news".hashCode() & 0x7fffffff, 500000);
        assertEquals("Site news", notifications.getNotification(newsId).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void tappingANotificationOpensMainActivityOnItsUrl() {
        // A relative event url is resolved against the site's host before it becomes the tap
        // intent's data, which targets MainActivity.
        push("text", "Event", "url", "/user/notifications");
        int id = 500000 + Integer.remainderUnsigned("/user/notifications".hashCode() & 0x7fffffff, 500000);
        Intent tap = shadowOf(notifications.getNotification(id).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://examplechat.example/user/notifications", tap.getDataString());

        push("kind", "message", "from_id", "42", "from_name", "Ann", "text", "hi", "url", "/im/42");
        PendingIntent chat = notifications.getNotification(42).contentIntent;
        // Starting the activity from the chat's saved tap intent must load a page ending in the
        // chat path, proving the intent carries the url through.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(chat).getSavedIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String loaded = shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl();
        assertTrue(loaded, loaded.endsWith("/im/42"));
    }

    @Test
    public void markReadCancelsTheChatAndSendsTheReceipt() throws Exception {
        push("kind", "message", "from_id", "42", "from_name", "Ann", "text", "hi");
        Notification n = notifications.getNotification(42);
        // Without credentials only the notification goes.
        n.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(42));
        assertEquals(0, server.getRequestCount());

        credentials();
        answers.put("/im/ajax/push_seen.php", new MockResponse().setBody("{}"));
        push("kind", "message", "from_id", "42", "from_name", "Ann", "text", "hi");
        notifications.getNotification(42).actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(42));
        // With credentials the receipt goes to push_seen.php carrying the secret and the chat id
        // from the action's own intent.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/im/ajax/push_seen.php", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("sec", body.getString("secret"));
        assertEquals(42, body.getInt("to"));
    }

    @Test
    public void replyIsSentAndTheNotificationShowsTheOutcome() throws Exception {
        push("kind", "message", "from_id", "42", "from_name", "Ann", "text", "hi");
        // Without credentials: at once shown as not sent.
        ctx.sendBroadcast(replyIntent(42, "  first  "));
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = notifications.getNotification(42);
        assertEquals("Not sent", n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertEquals("first", style(n).getMessages().get(1).getText().toString());
        assertTrue(style(n).getMessages().get(1).getPerson() == null
                || "me".equals(style(n).getMessages().get(1).getPerson().getKey()));

        credentials();
        answers.put("/im/ajax/push_reply.php", new MockResponse().setBody("{\"ok\":true}"));
        ctx.sendBroadcast(replyIntent(42, "second"));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject body = new JSONObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("second", body.getString("text"));
        assertEquals(42, body.getInt("to"));
        // The send happens off the main thread, so the test waits for the subtext to clear; by
        // then the history holds hi, first and second.
        waitFor(() -> notifications.getNotification(42).extras.getCharSequence(Notification.EXTRA_SUB_TEXT) == null);
        assertEquals(3, style(notifications.getNotification(42)).getMessages().size());

        // An ok:false answer appends the reply, making four messages, and puts back "Not sent".
        answers.put("/im/ajax/push_reply.php", new MockResponse().setBody("{\"ok\":false}"));
        ctx.sendBroadcast(replyIntent(42, "third"));
        shadowOf(Looper.getMainLooper()).idle();
        server.takeRequest(5, TimeUnit.SECONDS);
        waitFor(() -> {
            CharSequence sub = notifications.getNotification(42).extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
            return sub != null && sub.toString().equals("Not sent") && style(notifications.getNotification(42)).getMessages().size() == 4;
        });
    }

    @Test
    public void actionsOfEachChatCarryTheirOwnChatAndTheReplyStaysMutable() {
        push("kind", "message", "from_id", "1", "from_name", "A", "text", "x");
        push("kind", "message", "from_id", "2", "from_name", "B", "text", "y");
        // Each chat gets its own action PendingIntents carrying its own "to", so a later chat's
        // actions do not overwrite an earlier chat's extras.
        Notification.Action reply1 = notifications.getNotification(1).actions[0];
        Notification.Action seen1 = notifications.getNotification(1).actions[1];
        assertEquals(1, shadowOf(reply1.actionIntent).getSavedIntent().getIntExtra("to", 0));
        assertEquals(1, shadowOf(seen1.actionIntent).getSavedIntent().getIntExtra("to", 0));
        assertEquals(2, shadowOf(notifications.getNotification(2).actions[0].actionIntent).getSavedIntent().getIntExtra("to", 0));
        // Reply must be mutable so the system can fill in the RemoteInput results; Mark read is
        // handled by ReplyReceiver as well.
        assertTrue((shadowOf(reply1.actionIntent).getFlags() & PendingIntent.FLAG_MUTABLE) != 0);
        assertNotEquals(reply1.actionIntent, notifications.getNotification(2).actions[0].actionIntent);
        assertEquals(ReplyReceiver.class.getName(), shadowOf(seen1.actionIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void emptyReplyOrMissingChatIsDropped() {
        credentials();
        // A whitespace-only reply and one for chat 0 are both dropped before anything is posted or
        // sent, even with credentials present.
        ctx.sendBroadcast(replyIntent(42, "   "));
        ctx.sendBroadcast(replyIntent(0, "text"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
        assertEquals(0, server.getRequestCount());
    }
}
