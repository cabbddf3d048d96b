/*
 * Robolectric tests that drive MainActivity's audio playback through the WebView's JavaScript
 * bridge, the player panel, its sheets and the audio service, checking AudioPlayer's static fields
 * and the HTTP requests a mock web server records. setUp starts the server with a dispatcher that
 * records every request and serves WAVs, a cover, a playlist list and JSON replies, then builds
 * the activity and fetches the bridge. Time moves only through run, which steps the main looper's
 * fake clock in 50 ms slices. waitFor and request poll on top of run, because the player and the
 * server work on other threads.
 */
package ru.lorvilia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lorvilia.app.TestViews.find;

import android.app.Dialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.ActionCallable;
import unnamed.MediaSessionCallback;
import unnamed.MenuClickListener;
import unnamed.NowPlayingPanel;
import unnamed.AudioPlayer;
import unnamed.PlayerListener;
import unnamed.Track;
import unnamed.WebAppBridge;

/**
 * The audio player: the page's LorviliaApp.audio* calls, the media notification and session, the player
 * panel and its sheets. Streams are 1 s silent WAV files from the stand-in server (no decoder is needed: with no
 * renderer enabled, ExoPlayer runs on its own clock, which the fake system clock drives).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    /**
     * The name is used whole as the station name, while saving the queue prefills only the text
     * inside the guillemets, "Rock". Only the second track has a cover path, so artwork is fetched
     * only when index 1 plays.
     */
    private static final String PLAYLIST = "{\"name\":\"Плейлист «Rock»\",\"items\":["
            + "{\"id\":5,\"src\":\"/a.wav\",\"title\":\"First\",\"artist\":\"Band\",\"cover\":\"\"},"
            + "{\"id\":6,\"src\":\"/b.wav\",\"title\":\"Second\",\"artist\":\"неизвестен\",\"cover\":\"/cover.png\"}]}";

    /**
     * CopyOnWriteArrayList because the server's dispatcher thread adds requests while the test
     * thread iterates them in request and count.
     */
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private MockWebServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebAppBridge bridge;

    @Before
    public void setUp() throws Exception {
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath();
                if (path.endsWith(".wav")) {
                    // Paths starting with /long get 4 s of audio and all other WAVs 1 s; the
                    // listen test needs a track long enough to seek to 2000 ms.
                    int seconds = path.startsWith("/long") ? 4 : 1;
                    return new MockResponse().setHeader("Content-Type", "audio/wav").setBody(new Buffer().write(wav(seconds)));
                }
                if (path.equals("/song.mp3")) {
                    // The body is a few bytes that are not real audio; the download test only
                    // needs a file it can save.
                    return new MockResponse().setHeader("Content-Type", "audio/mpeg").setBody("ID3");
                }
                if (path.equals("/cover.png")) {
                    return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG));
                }
                // Two playlists come back: the picker test clicks "Night", whose id 32 must reach
                // add.php.
                if (path.equals("/audio/ajax/list.php")) {
                    return new MockResponse().setBody("{\"ok\":true,\"playlists\":[{\"id\":31,\"title\":\"Road\"},{\"id\":32,\"title\":\"Night\"}]}");
                }
                // Other ajax paths (listen, add, create) answer {"ok":true}; anything else, such
                // as /missing.mp3, gets a 404 so the player fails on it.
                return path.startsWith("/audio/ajax/") ? new MockResponse().setBody("{\"ok\":true}") : new MockResponse().setResponseCode(404);
            }
        };
        server = StandInServer.start(dispatcher);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Calling this object directly plays the part of the page's JavaScript calls.
        bridge = (WebAppBridge) shadowOf(activity.web).getJavascriptInterface("LorviliaApp");
    }

    @After
    public void tearDown() throws Exception {
        // AudioPlayer keeps its player and settings in static fields that outlive the activity, so
        // each test releases them and puts repeatMode back to 0 before the next test starts.
        AudioPlayer.release(activity);
        AudioPlayer.repeatMode = 0;
        controller.destroy();
        server.shutdown();
    }

    @Test
    public void audioPlayLoadsThePlaylistAndPlaysFromTheIndex() throws Exception {
        // Index 1 picks the second entry, id 6, whose artist string the player blanks.
        bridge.audioPlay(PLAYLIST, 1);
        Track current = AudioPlayer.getCurrent();
        assertEquals(6, current.id);
        assertEquals("", current.artist);
        assertEquals("Плейлист «Rock»", AudioPlayer.stationName);
        assertTrue(AudioPlayer.player.getPlayWhenReady());
        // Fade-in ("au_fade" defaults to on): silent at first, full volume after 900 ms.
        assertEquals(0.0f, AudioPlayer.player.getVolume(), 0.0f);
        // 1000 ms of looper time passes the end of the fade.
        run(1000);
        assertEquals(1.0f, AudioPlayer.player.getVolume(), 0.0f);
        // Starting playback starts AudioService, checked by the class name of the next service
        // intent.
        assertEquals(AudioService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        RecordedRequest stream = request("/b.wav");
        assertFalse(stream.getHeader("User-Agent").endsWith("/Android"));
        // The page is told: the mini player shows and the page gets its bottom padding.
        assertEquals(View.VISIBLE, activity.playerPanel.mini.getVisibility());
        assertEquals(64, activity.bottomPadding);
        assertTrue(shadowOf(activity.web).getLastEvaluatedJavascript().contains("padding-bottom:"));
    }

    @Test
    public void audioLoadPreparesPausedAndFadeOffStartsAtFullVolume() throws Exception {
        // Written to the same preferences file and key the settings sheet uses, and committed
        // synchronously so the load reads it.
        activity.getSharedPreferences("lorvilia", 0).edit().putBoolean("au_fade", false).commit();
        bridge.audioLoad(PLAYLIST, 0);
        assertFalse(AudioPlayer.player.getPlayWhenReady());
        assertEquals(1.0f, AudioPlayer.player.getVolume(), 0.0f);
        // Preparing happens on the player's thread, so the test waits for READY instead of
        // asserting at once.
        waitFor(() -> AudioPlayer.player.getPlaybackState() == Player.STATE_READY);
        assertTrue(bridge.audioState().contains("\"playing\":false"));
    }

    @Test
    public void toggleSeekStateAndStopFromThePage() throws Exception {
        bridge.audioLoad(PLAYLIST, 0);
        waitFor(() -> AudioPlayer.player.getPlaybackState() == Player.STATE_READY);
        // The 300 ms of looper time let the seek reach the player thread before the position is
        // read.
        bridge.audioSeek(400);
        run(300);
        assertEquals(400, AudioPlayer.getPosition());
        // The tick (every second while paused) stores position and duration (the duration, not the position:
        // slip S1) for audioState.
        run(1000);
        // dur 1000 is the length of the 1 s WAV.
        assertEquals("{\"id\":5,\"playing\":false,\"pos\":400,\"dur\":1000}", bridge.audioState());
        bridge.audioToggle();
        assertTrue(AudioPlayer.player.getPlayWhenReady());
        bridge.audioToggle();
        assertFalse(AudioPlayer.player.getPlayWhenReady());
        bridge.audioStop();
        // Stop releases the player and clears the static field, so audioState returns the empty
        // object.
        assertEquals("{}", bridge.audioState());
        assertNull(AudioPlayer.player);
        // After a stop the next play builds a new player that loads the stream again (slip S3).
        int loads = count("/a.wav");
        bridge.audioPlay(PLAYLIST, 0);
        waitFor(() -> count("/a.wav") > loads);
    }

    @Test
    public void audioOpenNewIntentAndColdStartOpenTheFullPlayer() throws Exception {
        bridge.audioLoad(PLAYLIST, 0);
        bridge.audioOpen();
        run(300);
        assertEquals(View.VISIBLE, activity.playerPanel.root.getVisibility());
        // ActionCallable kind 7 closes the full player.
        new ActionCallable(activity.playerPanel, (byte) 7).run();
        run(300);
        assertEquals(View.GONE, activity.playerPanel.root.getVisibility());
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("open_player", true));
        run(300);
        assertEquals(View.VISIBLE, activity.playerPanel.root.getVisibility());
        // Back closes the full player before it reaches the page.
        activity.getOnBackPressedDispatcher().onBackPressed();
        run(300);
        assertEquals(View.GONE, activity.playerPanel.root.getVisibility());
        // A new activity built with the extra opens the panel during its own setup.
        MainActivity cold = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("open_player", true)).setup().get();
        run(300);
        assertEquals(View.VISIBLE, cold.playerPanel.root.getVisibility());
    }

    @Test
    public void trackEndPlaysTheNextOneThenStops() throws Exception {
        bridge.audioPlay(PLAYLIST, 0);
        // Both tracks last 1 s, so with play on, the queue reaches index 1 and that track ends.
        waitFor(() -> AudioPlayer.currentIndex == 1 && AudioPlayer.player.getPlaybackState() == Player.STATE_ENDED);
        run(300);
        // After the last track the player is inactive and currentIndex stays on 1; nothing wraps
        // with repeatMode at its reset value of 0.
        assertFalse(AudioPlayer.isActive());
        assertEquals(1, AudioPlayer.currentIndex);
    }

    @Test
    public void halfATrackHeardIsReportedOnceAsAListen() throws Exception {
        // A 4 s track: seeking to 2000 ms puts half of it behind the position.
        bridge.audioLoad("[{\"id\":5,\"src\":\"/long.wav\",\"title\":\"Long\"}]", 0);
        waitFor(() -> AudioPlayer.player.getPlaybackState() == Player.STATE_READY);
        bridge.audioSeek(2000);
        // Position alone is not enough: while paused, a tick passes without a listen report.
        run(1100);
        assertEquals(0, count("/audio/ajax/listen.php"));
        // The engine reports that it plays (without a decoder here it cannot really play on).
        new PlayerListener().onIsPlayingChanged(true);
        RecordedRequest listen = request("/audio/ajax/listen.php");
        assertEquals("POST", listen.getMethod());
        // The report is a form POST with the track id as audio_id.
        assertEquals("audio_id=5", listen.getBody().readUtf8());
        // Another tick after the report sends nothing more, so a track counts once.
        run(1100);
        assertEquals(1, count("/audio/ajax/listen.php"));
    }

    @Test
    public void sleepTimerFromTheSettingsSheetPausesWhenItExpires() throws Exception {
        bridge.audioPlay(PLAYLIST, 0);
        ViewGroup sheet = openSheet(5);
        click(sheet, activity.getString(R.string.dialog_sleep_timer));
        // "15 мин" is the text of the 15-minute choice in the timer list.
        click(sheet, "15 мин");
        assertTrue(AudioPlayer.sleepDeadline > 0);
        // 15 minutes plus 1 s of looper time passes the deadline; run covers it in 18,020 slices
        // of 50 ms.
        run(15 * 60 * 1000 + 1000);
        assertEquals(0, AudioPlayer.sleepDeadline);
        assertFalse(AudioPlayer.player.getPlayWhenReady());
    }

    @Test
    public void mediaNotificationActionsSessionAndNoisyOutput() throws Exception {
        bridge.audioPlay(PLAYLIST, 0);
        // The service is built and started by hand; after onStartCommand with a null intent it has
        // posted its foreground notification.
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        service.onStartCommand(null, 0, 1);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("music", notification.getChannelId());
        assertEquals("First", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("LORVILIA · Плейлист «Rock»", notification.extras.getString(Notification.EXTRA_SUB_TEXT));
        assertEquals(4, notification.actions.length);
        // Action 1 is play/pause: its saved intent is fed back to onStartCommand as a tap would
        // deliver it.
        Intent toggle = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        service.onStartCommand(toggle, 0, 2);
        assertFalse(AudioPlayer.player.getPlayWhenReady());
        // Once paused, the service leaves the foreground.
        assertFalse(service.isForeground);
        new MediaSessionCallback(service).onPlay();
        run(100);
        assertTrue(AudioPlayer.player.getPlayWhenReady());
        // The becoming-noisy broadcast plays the part of headphones being unplugged, and it pauses
        // playback.
        service.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        run(100);
        assertFalse(AudioPlayer.player.getPlayWhenReady());
        // Swiped away while paused: the player is let go.
        service.onTaskRemoved(null);
        assertNull(AudioPlayer.getCurrent());
    }

    @Test
    public void coverIsFetchedAsArtwork() throws Exception {
        bridge.audioPlay(PLAYLIST, 1);
        // Artwork loads asynchronously from the track's cover path, so the test waits for the
        // field to be set.
        waitFor(() -> AudioPlayer.artwork != null);
        assertNotNull(request("/cover.png"));
    }

    @Test
    public void panelFollowsTheMenuQueueRowPlaysAndDragDownDismisses() throws Exception {
        bridge.audioPlay(PLAYLIST, 0);
        bridge.setBottomMenu(56.0f, true, "rgb(10, 20, 30)");
        NowPlayingPanel panel = activity.playerPanel;
        // The mini player's bottom margin becomes the menu height times the panel's density,
        // truncated to int.
        assertEquals((int) (56 * panel.density), ((FrameLayout.LayoutParams) panel.mini.getLayoutParams()).bottomMargin);
        panel.mini.performClick();
        run(300);
        assertEquals(View.VISIBLE, panel.root.getVisibility());
        // MenuClickListener kind 0 is clicked here, and the panel stays open with the queue list.
        new MenuClickListener(panel, (byte) 0).onClick(null);
        run(500);
        assertTrue(panel.isOpen);
        RecyclerView queue = (RecyclerView) panel.queueList;
        // The RecyclerView creates rows only after a measure and layout pass, so the test sizes it
        // to 1080x1600 before clicking row 1.
        queue.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        queue.layout(0, 0, 1080, 1600);
        queue.getChildAt(1).performClick();
        assertEquals(1, AudioPlayer.currentIndex);
        new MenuClickListener(panel, (byte) 2).onClick(null);
        run(500);
        long t = SystemClock.uptimeMillis();
        // A downward drag of 1100 px, from y 100 to 1200 within 70 ms, is enough to dismiss the
        // panel.
        panel.root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        panel.root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 500, 0));
        panel.root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 300, 1200, 0));
        panel.root.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, 300, 1200, 0));
        run(500);
        assertEquals(View.GONE, panel.root.getVisibility());
    }

    @Test
    public void theFullPlayerTakesTapsAboveTheMiniPlayer() throws Exception {
        bridge.audioPlay(PLAYLIST, 0);
        // The page has loaded: the splash goes.
        shadowOf(activity.web).getWebViewClient().onPageFinished(activity.web, "https://main.example/");
        NowPlayingPanel panel = activity.playerPanel;
        panel.open();
        run(500);
        // Tapping through the window, rather than on the view itself, checks that the open panel
        // and not the mini player beneath it gets the touch.
        tap(((ViewGroup) panel.panel).getChildAt(0));
        assertTrue(panel.isOpen);
        // With a bottom menu the mini player sits higher, where the actions row is: its timer opens the settings.
        bridge.setBottomMenu(56.0f, true, "#102030");
        new MenuClickListener(panel, (byte) 2).onClick(null);
        run(500);
        // The actions row is playerColumn's last child, and its third child is the timer.
        ViewGroup actions = (ViewGroup) ((ViewGroup) panel.playerColumn).getChildAt(((ViewGroup) panel.playerColumn).getChildCount() - 1);
        tap(actions.getChildAt(2));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addToPlaylistListsTheSitesPlaylistsAndARowAddsTheTrack() throws Exception {
        bridge.audioLoad(PLAYLIST, 1);
        click(openPicker(), "Night");
        // The loaded index 1 is track 6, and "Night" is playlist 32 in the list reply.
        assertEquals("playlist_id=32&audio_ids=6", form("/audio/ajax/add.php"));
    }

    @Test
    public void newPlaylistRowCreatesOneWithTheTypedName() throws Exception {
        bridge.audioLoad(PLAYLIST, 1);
        click(openPicker(), activity.getString(R.string.playlist_new_title));
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        // The text is typed into the dialog's only EditText before the positive button is clicked.
        find((ViewGroup) rename.getWindow().getDecorView(), android.widget.EditText.class).setText("Вечер");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("name=Вечер&audio_ids=6", form("/audio/ajax/create.php"));
    }

    @Test
    public void settingsSheetStoresFadeAndSetsTheVolume() throws Exception {
        bridge.audioLoad(PLAYLIST, 0);
        ViewGroup sheet = openSheet(6);
        // The sheet's only Switch is the fade toggle, which is on by default.
        Switch fade = find(sheet, Switch.class);
        assertTrue(fade.isChecked());
        fade.performClick();
        assertFalse(activity.getSharedPreferences("lorvilia", 0).getBoolean("au_fade", true));
        SeekBar volume = find(sheet, SeekBar.class);
        // The listener is called with fromUser true, because VolumeListener ignores changes the
        // user did not make.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 2, true);
        assertEquals(2, activity.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void trackSheetSharesDownloadsAndTheQueueIsSavedAsAPlaylist() throws Exception {
        bridge.audioLoad(PLAYLIST, 0);
        NowPlayingPanel panel = activity.playerPanel;
        // The track sheet's share row.
        click(openSheet(2), activity.getString(R.string.audio_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is artist, an em dash and title, then a newline and the track's src
        // resolved to a full address.
        assertEquals("Band — First\nhttps://portal.example/a.wav", share.getStringExtra(Intent.EXTRA_TEXT));
        // MenuClickListener kind 1 offers to save the queue as a playlist and prefills its name.
        new MenuClickListener(panel, (byte) 1).onClick(null);
        Dialog rename = ShadowDialog.getLatestDialog();
        assertEquals("Rock", find((ViewGroup) rename.getWindow().getDecorView(), android.widget.EditText.class).getText().toString());
        // Saved: the site is asked to create it with every queued track.
        ((AlertDialog) rename).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // audio_ids lists every queued id in queue order, joined by commas.
        assertEquals("name=Rock&audio_ids=5,6", form("/audio/ajax/create.php"));
        waitFor(() -> activity.getString(R.string.audio_playlist_saved).equals(ShadowToast.getTextOfLatestToast()));
        // A queue of live streams has nothing that can go into a playlist.
        bridge.audioLoad("[{\"id\":9,\"src\":\"/r.wav\",\"title\":\"Radio\",\"live\":true}]", 0);
        new MenuClickListener(panel, (byte) 1).onClick(null);
        assertEquals(activity.getString(R.string.audio_fav_empty), ShadowToast.getTextOfLatestToast());
        // The track sheet's download: the current track is saved with its notification.
        bridge.audioLoad("[{\"id\":5,\"src\":\"/song.mp3\",\"title\":\"Song\"}]", 0);
        // ActionCallable kind 3 downloads the current track; completion is seen only in the
        // notification text.
        new ActionCallable(panel, (byte) 3).run();
        String complete = activity.getString(R.string.download_complete);
        waitFor(() -> shadowOf(activity.getSystemService(android.app.NotificationManager.class)).getAllNotifications()
                .stream().anyMatch(n -> complete.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
    }

    @Test
    public void playlistRulesBadJsonSkippedEntriesAndSameTrackToggles() throws Exception {
        // Unparsable JSON leaves no current track, so the state is the empty object.
        bridge.audioPlay("not json", 0);
        assertEquals("{}", bridge.audioState());
        // The first entry has an empty src and the second is not an object, so both are dropped;
        // id 2 is the only track left, and index 7, past the end, still gives it as current.
        bridge.audioPlay("[{\"id\":1,\"src\":\"\"},\"x\",{\"id\":2,\"src\":\"/a.wav\",\"title\":\"A\"}]", 7);
        assertEquals(1, AudioPlayer.playlist.size());
        assertEquals(2, AudioPlayer.getCurrent().id);
        // The page's play on the track that is playing pauses it.
        bridge.audioPlay("[{\"id\":2,\"src\":\"/a.wav\",\"title\":\"A\"}]", 0);
        assertFalse(AudioPlayer.player.getPlayWhenReady());
    }

    @Test
    public void liveStreamsDoNotSeekAndAFailedStreamIsRebuiltOnToggle() throws Exception {
        bridge.audioLoad("[{\"id\":3,\"src\":\"/a.wav\",\"title\":\"R\",\"live\":true}]", 0);
        waitFor(() -> AudioPlayer.player.getPlaybackState() == Player.STATE_READY);
        // A seek on a live stream is ignored, so the position stays 0.
        bridge.audioSeek(500);
        run(100);
        assertEquals(0, AudioPlayer.getPosition());
        bridge.audioPlay("[{\"id\":4,\"src\":\"/missing.mp3\",\"title\":\"M\"}]", 0);
        // /missing.mp3 gets a 404, and the wait ends once busy is set after that failure.
        waitFor(() -> AudioPlayer.busy);
        assertTrue(bridge.audioState().contains("\"playing\":false"));
        int before = count("/missing.mp3");
        // Toggling after the failure fetches the stream again instead of only resuming.
        bridge.audioToggle();
        waitFor(() -> count("/missing.mp3") > before);
    }

    /**
     * Runs an ActionCallable of the given kind on the panel and returns the decor view of the
     * newest dialog, which it asserts is showing; kind 2 is the track sheet, and kinds 5 and 6
     * reach the settings sheet.
     */
    private ViewGroup openSheet(int kind) {
        new ActionCallable(activity.playerPanel, (byte) kind).run();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (ViewGroup) dialog.getWindow().getDecorView();
    }

    /** ActionCallable kind 4 (add to playlist): the picker sheet, once the site's playlists have come. */
    private ViewGroup openPicker() throws InterruptedException {
        new ActionCallable(activity.playerPanel, (byte) 4).run();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** A tap at the view's place in the window, handed to the window's root: the topmost view there takes it. */
    private void tap(View view) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The tap goes to the view's centre in window coordinates: a 1080x100 view at (0,1500) is
        // tapped at (540,1550).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(100);
    }

    /** The decoded form of the request to this path. */
    private String form(String path) throws Exception {
        // The whole body is URL-decoded, so Cyrillic names and the commas in audio_ids read back
        // as they were typed.
        return URLDecoder.decode(request(path).getBody().readUtf8(), "UTF-8");
    }

    /**
     * Depth-first search for a TextView whose text equals the given text. It clicks the nearest
     * ancestor that has a click listener, since rows often keep the listener on their container. A
     * subtree that misses throws AssertionError, which is caught so the next sibling is searched.
     * The error reaches the caller only when the whole tree misses.
     */
    private static void click(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                View target = child;
                while (!target.hasOnClickListeners()) {
                    target = (View) target.getParent();
                }
                target.performClick();
                return;
            }
            if (child instanceof ViewGroup) {
                try {
                    click((ViewGroup) child, text);
                    return;
                } catch (AssertionError notHere) {
                    // keep looking
                }
            }
        }
        throw new AssertionError("no view with text " + text);
    }

    /** Runs the main looper (and so the fake clock the player's thread follows) for ms milliseconds. */
    private static void run(long ms) throws InterruptedException {
        // For ms 120 it idles 50, 50 and then 20 ms; the 2 ms real sleep gives the player thread
        // time to act on each step.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - t)));
            Thread.sleep(2);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 50 ms looper time (20 s of fake time) with 10 ms of real sleep
        // each. The final assert checks the condition once more and, on failure, reports the
        // player state, index and busy.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            run(50);
            Thread.sleep(10);
        }
        Player player = AudioPlayer.player;
        assertTrue("player state " + (player == null ? "none" : player.getPlaybackState() + " error " + player.getPlayerError())
                + ", index " + AudioPlayer.currentIndex + ", busy " + AudioPlayer.busy, condition.getAsBoolean());
    }

    private RecordedRequest request(String path) throws InterruptedException {
        // Up to 200 scans, with 50 ms of looper time between them, since requests arrive on the
        // server thread; it returns the first request recorded for the path.
        for (int i = 0; i < 200; i++) {
            for (RecordedRequest r : requests) {
                if (r.getPath().equals(path)) {
                    return r;
                }
            }
            run(50);
        }
        throw new AssertionError("no request for " + path);
    }

    private int count(String path) {
        // Counts at once without waiting; callers pair it with waitFor when they expect a new
        // request.
        int n = 0;
        for (RecordedRequest r : requests) {
            if (r.getPath().equals(path)) {
                n++;
            }
        }
        return n;
    }

    /** A silent WAV (8 kHz, 16-bit mono). */
    private static byte[] wav(int seconds) {
        // 16,000 data bytes per second: 8000 samples of 2 bytes. For 4 s that is 64,000 bytes and
        // a RIFF size of 64,036, where 36 covers the rest of the 44-byte header after its first 8
        // bytes.
        int size = 16000 * seconds;
        Buffer b = new Buffer();
        b.writeUtf8("RIFF").writeIntLe(36 + size).writeUtf8("WAVE").writeUtf8("fmt ").writeIntLe(16).writeShortLe(1)
                .writeShortLe(1).writeIntLe(8000).writeIntLe(16000).writeShortLe(2).writeShortLe(16)
                .writeUtf8("data").writeIntLe(size).write(new byte[size]);
        return b.readByteArray();
    }

    /** A 1x1 PNG. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
}
