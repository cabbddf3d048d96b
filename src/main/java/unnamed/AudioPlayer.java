/*
 * Process-wide audio playback on ExoPlayer. loadPlaylist parses a page playlist into Track objects
 * and calls play$default, which builds the player on first use, resets per-track state, loads the
 * source from buildMediaSource, optionally fades in and starts AudioService. next, previous,
 * playIndex, togglePlayPause, resume and restart all lead back to play$default, pause or seekTo.
 * The state lives in static fields, the volatile ones read from other threads, and each change
 * ends with notifyListeners. Fades and progress ticks run as PlaybackRunnable posts on
 * mainHandler.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.extractor.DefaultExtractorsFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.lorvilia.app.AudioService;
import ru.lorvilia.app.MainActivity;

/**
 * Playback state is held in statics shared by every caller. Listener updates are posted to the
 * main looper.
 */
public final class AudioPlayer {
    public static volatile boolean ready;
    /**
     * Zeroed at every play$default.
     */
    public static int resumeIndex;
    public static boolean sleepTimerEnabled;
    public static float volumeStep;
    /**
     * Set to null whenever loadPlaylist replaces the list, and on release.
     */
    public static ArrayList queue;
    /**
     * Cover of the current track; cleared at every play$default and on release.
     */
    public static Bitmap artwork;
    public static int artworkColor;
    /**
     * Reset to false at every play$default, so each new track starts unreported.
     */
    public static boolean listenReported;
    /**
     * Requested play state: taken from playWhenReady in play$default, set true in resume and false
     * in pause and release.
     */
    public static volatile boolean playing;
    public static volatile int positionMs;
    public static boolean resumeAfterCall;
    /**
     * Elapsed-realtime millis at which the sleep timer ends, or 0 when no timer is set.
     */
    public static long sleepDeadline;
    public static long pauseTime;
    /**
     * Set by fadeVolume along with targetVolume for the fade in progress; may be null.
     */
    public static Task fadeCallback;
    /**
     * Null until the first play$default and again after release. Methods copy it to a local before
     * the null check so that check and the later uses see the same object.
     */
    public static ExoPlayer player;
    /**
     * 0 means no session, and applyEqualizer then returns without doing anything.
     */
    public static int audioSessionId;
    /**
     * Cleared on release. While set, isActive returns true and playIndex fades out before
     * switching tracks.
     */
    public static volatile boolean enginePlaying;
    public static volatile int durationMs;
    /**
     * Where restart resumes a non-live track. resume stores it before restarting, and every
     * play$default zeroes it.
     */
    public static long savedPosition;
    /**
     * While true, togglePlayPause and resume rebuild playback through restart, and loadPlaylist
     * always reloads the source.
     */
    public static volatile boolean busy;
    /**
     * Application context captured when the player is first built; until then isCallActive always
     * returns false.
     */
    public static Context appContext;
    /**
     * -1 means no track is selected, and getCurrent then returns null.
     */
    public static int currentIndex = -1;
    public static final AudioPlayer INSTANCE = new AudioPlayer();
    /**
     * Tracks in play order, indexed by currentIndex. loadPlaylist replaces its contents and
     * release clears it.
     */
    public static final ArrayList playlist = new ArrayList();
    /**
     * Only value 1 is tested here, where it makes next wrap from the last track to the first.
     */
    public static int repeatMode;
    /**
     * Name from the object form of the playlist, or empty for a bare array.
     */
    public static String stationName = "";
    /**
     * Bound to the main looper, so fades, ticks and notifications posted here all run on the UI
     * thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a listener can be added or removed while a notification is iterating over
     * the list.
     */
    public static final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    /**
     * Keys are lowercase preset names; getPresetNames lowercases each device name before looking
     * it up.
     */
    public static final Map presetNames = MapBuilder.mapOf(new Pair("normal", "Обычный"), new Pair("classical", "Классика"), new Pair("dance", "Танцевальный"), new Pair("flat", "Ровный"), new Pair("folk", "Фолк"), new Pair("heavy metal", "Хэви-метал"), new Pair("hip hop", "Хип-хоп"), new Pair("jazz", "Джаз"), new Pair("pop", "Поп"), new Pair("rock", "Рок"));
    public static Equalizer equalizer = null;
    /**
     * Volume last applied to the player, from 0 to 1. fadeVolume derives volumeStep from the gap
     * between this and targetVolume.
     */
    public static float currentVolume = 1.0f;
    public static float targetVolume = 1.0f;
    /**
     * Each runnable is a single shared instance, so removeCallbacks with it cancels whichever post
     * of that kind is pending.
     */
    public static final PlaybackRunnable fadeRunnable = new PlaybackRunnable((byte) 0);
    public static final PlaybackRunnable tickRunnable = new PlaybackRunnable((byte) 1);

    public static void applyEqualizer(Context context) {
        // Without an audio session no equalizer can be attached, so the preference is ignored.
        if (audioSessionId == 0) {
            return;
        }
        // Any failure creating or configuring the equalizer is swallowed, and playback goes on
        // without one.
        try {
            // Created once and reused; release sets it to null, so a later player gets a fresh
            // equalizer.
            if (equalizer == null) {
                equalizer = new Equalizer(0, audioSessionId);
            }
            // The stored value is an index into the device's own preset list, not a preset name.
            int preset = context.getSharedPreferences("lorvilia", Context.MODE_PRIVATE).getInt("au_eq", -1);
            Equalizer equalizer2 = equalizer;
            if (equalizer2 != null) {
                // A missing preference (-1) or a preset the device lacks turns the equalizer off
                // instead of failing.
                if (preset < 0 || preset >= equalizer2.getNumberOfPresets()) {
                    equalizer2.setEnabled(false);
                } else {
                    equalizer2.usePreset((short) preset);
                    equalizer2.setEnabled(true);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void notifyListeners() {
        // Posting means listeners always run on the main thread, whichever thread changed the
        // state.
        mainHandler.post(new NotifyRunnable((byte) 1));
    }

    // Preset names of the equalizer, translated where a translation is known
    public static List getPresetNames() {
        Equalizer equalizer2 = equalizer;
        if (equalizer2 != null) {
            try {
                short numberOfPresets = equalizer2.getNumberOfPresets();
                // One entry per preset index, in order, so a position in the returned list is the
                // same number that is stored as au_eq.
                IntRange intRange = new IntRange(0, numberOfPresets - 1, 1);
                ArrayList names = new ArrayList(CollectionUtils.collectionSizeOrDefault(intRange));
                IntIterator it = (IntIterator) intRange.iterator();
                while (it.hasNext) {
                    String presetName = equalizer2.getPresetName((short) it.nextInt());
                    Map map = presetNames;
                    // Lowercasing with Locale.ROOT keeps the lookup independent of the device
                    // language.
                    String lowerCase = presetName.toLowerCase(Locale.ROOT);
                    lowerCase.getClass();
                    String translated = (String) map.get(lowerCase);
                    if (translated != null) {
                        presetName = translated;
                    }
                    names.add(presetName);
                }
                return names;
            } catch (Exception e) {
                // Any equalizer error gives an empty list rather than a partial one.
                return Empty.INSTANCE;
            }
        }
        return Empty.INSTANCE;
    }

    public static boolean isFadeEnabled(Context context) {
        context.getClass();
        // Fading is on when the preference has never been set.
        return context.getSharedPreferences("lorvilia", Context.MODE_PRIVATE).getBoolean("au_fade", true);
    }

    public static boolean isActive() {
        // A fade in progress counts as active, whatever the other flags say.
        if (enginePlaying) {
            return true;
        }
        Track current = getCurrent();
        // Otherwise a track must be selected, playing set and busy clear.
        return current != null && playing && (ready || !enginePlaying) && !busy;
    }

    public static Track getCurrent() {
        // Any index outside the playlist, including the initial -1, gives null.
        return (Track) CollectionsKt.getOrNull(currentIndex, playlist);
    }

    public static int getDurationMs() {
        Track current = getCurrent();
        // Live tracks always report 0.
        if (current == null || !current.live) {
            // This sentinel survives when there is no player or the call throws. It and any
            // negative value become 0.
            long duration = C.TIME_UNSET;
            try {
                ExoPlayer exoPlayer = player;
                if (exoPlayer != null) {
                    duration = exoPlayer.getDuration();
                }
            } catch (Exception e) {
            }
            if (duration == C.TIME_UNSET || duration < 0) {
                return 0;
            }
            // The int cast only holds durations up to Integer.MAX_VALUE ms, about 24.8 days.
            return (int) duration;
        }
        return 0;
    }

    public static int getPosition() {
        try {
            ExoPlayer exoPlayer = player;
            // Unlike getDurationMs this ignores the live flag, and a negative value becomes 0.
            int currentPosition = (int) (exoPlayer != null ? exoPlayer.getCurrentPosition() : 0L);
            if (currentPosition >= 0) {
                return currentPosition;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Reads appContext, so before the first play it always reports that no call is active.
     */
    public static boolean isCallActive() {
        AudioManager audioManager;
        Context context = appContext;
        Object systemService = context != null ? context.getSystemService(Context.AUDIO_SERVICE) : null;
        if (systemService instanceof AudioManager) {
            audioManager = (AudioManager) systemService;
        } else {
            audioManager = null;
        }
        if (audioManager != null) {
            int mode = audioManager.getMode();
            // AudioManager modes 1, 2 and 3 are ringtone, in-call and in-communication, so a
            // ringing phone counts as a call.
            return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION || mode == AudioManager.MODE_RINGTONE;
        }
        return false;
    }

    /**
     * Only playWhenReady is cleared; the source and position stay loaded, so resume can continue
     * without reloading.
     */
    public static void pause() {
        playing = false;
        pauseTime = 0L;
        ExoPlayer exoPlayer = player;
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
        notifyListeners();
    }

    // Mask bit 8 starts from the beginning, bit 16 forces playback to start
    public static void play$default(AudioPlayer instance, Context context, int index, long position, boolean playWhenReady, int mask) {
        // Examples: mask 28 is 16+8+4, giving position 0 and forced playback; mask 12 is 8+4,
        // giving position 0 with playWhenReady as passed. Bit 4 is not read here.
        if ((mask & 8) != 0) {
            position = 0;
        }
        if ((mask & 16) != 0) {
            playWhenReady = true;
        }
        context.getClass();
        // An out-of-range index, including any index into an empty playlist, is ignored without
        // notifying.
        if (index < 0 || index >= playlist.size()) {
            return;
        }
        ExoPlayer exoPlayer = player;
        // The player is built on first play only; later calls reuse it.
        if (exoPlayer == null) {
            // The application context is kept rather than the caller's, so these static fields
            // never hold on to an activity.
            Context applicationContext = context.getApplicationContext();
            appContext = applicationContext;
            // The checks run in the builder's order. Each playback threshold must fit under
            // minBufferMs (12000 ≥ 600, 12000 ≥ 1500), and maxBufferMs under minBufferMs (40000 ≥
            // 12000).
            ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(applicationContext);
            playerBuilder.setLoadControl(new DefaultLoadControl.Builder().setBufferDurationsMs(12000, 40000, 600, 1500).build());
            // The player handles audio focus itself.
            playerBuilder.setAudioAttributes(new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).setUsage(C.USAGE_MEDIA).build(), true);
            // The player pauses itself when the audio output becomes noisy, such as unplugged
            // headphones. The network wake mode keeps the CPU and Wi-Fi awake while streaming.
            playerBuilder.setHandleAudioBecomingNoisy(true);
            playerBuilder.setWakeMode(C.WAKE_MODE_NETWORK);
            exoPlayer = playerBuilder.build();
            try {
                // A session id of 0 means applyEqualizer returns early later.
                audioSessionId = Util.generateAudioSessionIdV21(applicationContext);
            } catch (Exception e) {
                audioSessionId = 0;
            }
            int sessionId = audioSessionId;
            if (sessionId != 0) {
                exoPlayer.setAudioSessionId(sessionId);
            }
            // The listener is attached before the player is published through the static field.
            exoPlayer.addListener(new PlayerListener());
            player = exoPlayer;
            // This runs after audioSessionId is set, since the equalizer binds to that session.
            applyEqualizer(applicationContext);
        }
        // Set before anything else, so getCurrent returns the new track for every step below.
        currentIndex = index;
        Object item = playlist.get(index);
        item.getClass();
        Track track = (Track) item;
        // Per-track state is reset before the new source loads, so no flag carries over from the
        // previous track.
        busy = false;
        // Takes the requested state at once, before the source has even loaded.
        playing = playWhenReady;
        resumeIndex = 0;
        listenReported = false;
        artwork = null;
        artworkColor = 0;
        if (track.cover.length() != 0) {
            // Artwork loads off the main thread, and only when the track has a cover.
            new BackgroundThread(new BackgroundTask(track, (byte) 0)).start();
        }
        // A pending fade step would overwrite the volume set below, so it is cancelled first.
        mainHandler.removeCallbacks(fadeRunnable);
        boolean fadeIn;
        // Fade-in happens only when starting playback with fading on and a non-live track.
        // Otherwise the track starts at full volume.
        if (playWhenReady && isFadeEnabled(context) && !track.live) {
            fadeIn = true;
        } else {
            fadeIn = false;
        }
        // A fade-in starts from silence, and the volume is applied before prepare, so nothing is
        // heard at full volume first.
        currentVolume = fadeIn ? 0.0f : 1.0f;
        exoPlayer.setVolume(currentVolume);
        // Zeroed so that a later restart of this track cannot jump to a position from the previous
        // one.
        savedPosition = 0L;
        // absoluteUrl turns the track's src into a full URL before buildMediaSource chooses
        // headers and source type from it.
        MediaSource mediaSource = buildMediaSource(HttpHelper.absoluteUrl(track.src));
        List singletonList = Collections.singletonList(mediaSource);
        // The single source is item 0, started at position ms; callers using mask bit 8 always
        // pass 0 here.
        exoPlayer.setMediaSources(singletonList, 0, position);
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(playWhenReady);
        if (fadeIn) {
            // 900 ms gives 30 steps of about 0.033 volume each.
            fadeVolume(1.0f, 900, null);
        }
        // The service is started on every play, including load-only plays with playWhenReady
        // false.
        Intent intent = new Intent(context, AudioService.class);
        try {
            // From API 26 a background start must use a foreground service. Failures are ignored
            // so playback still proceeds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
        }
        notifyListeners();
        // Removing first keeps a single pending tick, 250 ms from now.
        mainHandler.removeCallbacks(tickRunnable);
        mainHandler.postDelayed(tickRunnable, 250L);
    }

    // Spreads the volume change over duration / 30 steps
    public static void fadeVolume(float volume, int durationMs, FadeCallback task) {
        // Any fade already posted is cancelled, so a new fade replaces the old one instead of
        // running alongside it.
        mainHandler.removeCallbacks(fadeRunnable);
        targetVolume = volume;
        fadeCallback = task;
        // Example: from 0 to 1 over 900 ms is 30 steps of about 0.0333. Over 20 ms the step count
        // is under 1, is clamped to 1, and the whole change is one step.
        float delta = volume - currentVolume;
        float steps = durationMs / 30.0f;
        if (steps < 1.0f) {
            steps = 1.0f;
        }
        volumeStep = delta / steps;
        // Nothing to change: the callback, if any, runs at once on the calling thread instead of
        // after a post.
        if (volumeStep == 0.0f) {
            if (task != null) {
                task.run();
                return;
            }
            return;
        }
        // The first step runs on a later main-loop pass, never inside this call.
        mainHandler.post(fadeRunnable);
    }

    public static void seekTo(int positionMs) {
        Track current = getCurrent();
        // Live tracks cannot seek. Seek errors are swallowed, but listeners are still notified.
        if (current != null && current.live) {
            return;
        }
        try {
            ExoPlayer exoPlayer = player;
            if (exoPlayer != null) {
                exoPlayer.seekTo(positionMs);
            }
        } catch (Exception e) {
        }
        notifyListeners();
    }

    public static void setSleepTimer(int minutes, boolean enabledAfter) {
        // The flag is stored even when minutes clears the deadline.
        sleepTimerEnabled = enabledAfter;
        // Zero or negative minutes clear the deadline. Elapsed realtime keeps it unaffected by
        // clock changes; 15 minutes is now plus 900000 ms.
        sleepDeadline = minutes > 0 ? (minutes * 60000L) + SystemClock.elapsedRealtime() : 0L;
        notifyListeners();
    }

    public static MediaSource buildMediaSource(String url) {
        String host;
        try {
            // The host stays empty when parsing fails or finds none, so the host checks below
            // never see null.
            host = Uri.parse(url).getHost();
            if (host == null) {
                host = "";
            }
        } catch (Exception e) {
            host = "";
        }
        // A new map on every call, filled only for hosts that isTrustedHost accepts; other hosts
        // get no extra headers.
        HashMap headers = new HashMap();
        String pendingUrl = MainActivity.pendingUrl;
        // Shared headers go only to trusted hosts, minus User-Agent in any case, which is set
        // through the factory below.
        if (ChatBridge.isTrustedHost(host)) {
            for (Map.Entry entry : (Set<Map.Entry>) HttpHelper.buildHeaders().entrySet()) {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                if (!StringUtils.equalsIgnoreCase(key, "User-Agent")) {
                    headers.put(key, value);
                }
            }
        }
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory();
        String currentPendingUrl = MainActivity.pendingUrl;
        String userAgent = "DemoApp";
        // Trusted hosts get HttpHelper.userAgent, or "DemoApp" when that is empty. Other hosts
        // always get "DemoApp/Android".
        if (ChatBridge.isTrustedHost(host)) {
            if (HttpHelper.userAgent.length() != 0) {
                userAgent = HttpHelper.userAgent;
            }
        } else {
            userAgent = "DemoApp/Android";
        }
        httpDataSourceFactory.setUserAgent(userAgent);
        // Redirects between http and https are followed. Connect times out at 12 s, reads at 20 s.
        httpDataSourceFactory.setAllowCrossProtocolRedirects(true);
        httpDataSourceFactory.setConnectTimeoutMs(12000);
        httpDataSourceFactory.setReadTimeoutMs(20000);
        // Properties are replaced, not merged, so headers from an earlier host
        // never reach this one.
        httpDataSourceFactory.setDefaultRequestProperties(headers);
        // The .m3u8 test below cuts off the query and ignores case, so list.M3U8?t=1 is treated as
        // HLS.
        MediaItem mediaItem = MediaItem.fromUri(url);
        MediaSource mediaSource;
        // HLS playlists get their own source; everything else is loaded progressively
        if (StringUtils.endsWith(StringUtils.substringBefore(url, '?'), ".m3u8", true)) {
            mediaSource = new HlsMediaSource.Factory(httpDataSourceFactory).createMediaSource(mediaItem);
        } else {
            mediaSource = new ProgressiveMediaSource.Factory(httpDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(mediaItem);
        }
        return mediaSource;
    }

    public static void release(Context context) {
        // A pending fade step is cancelled before the player is released.
        mainHandler.removeCallbacks(fadeRunnable);
        // Stop and release errors are swallowed, so the state reset below always runs.
        try {
            ExoPlayer toStop = player;
            if (toStop != null) {
                toStop.stop();
            }
            ExoPlayer toRelease = player;
            if (toRelease != null) {
                toRelease.release();
            }
            if (equalizer != null) {
                equalizer.release();
            }
        } catch (Exception e) {
        }
        // Every static returns to the unselected state; the next play$default rebuilds the player
        // and equalizer from scratch.
        player = null;
        equalizer = null;
        playlist.clear();
        queue = null;
        currentIndex = -1;
        playing = false;
        enginePlaying = false;
        artwork = null;
        sleepDeadline = 0L;
        sleepTimerEnabled = false;
        // The service is stopped after the reset, and listeners then get one final update.
        context.stopService(new Intent(context, AudioService.class));
        notifyListeners();
    }

    public final void next(Context context) {
        boolean wrap;
        // At the end of the list, playback wraps only in repeat mode 1 or for a live track.
        // Otherwise it stays put.
        if (currentIndex + 1 < playlist.size()) {
            playIndex(context, currentIndex + 1);
        } else if (!playlist.isEmpty()) {
            // Example: three tracks, index 2, repeat mode 0 and a non-live track give wrap false,
            // so nothing plays.
            if (repeatMode == 1) {
                wrap = true;
            } else {
                Track current = getCurrent();
                wrap = current != null && current.live;
            }
            if (wrap) {
                playIndex(context, 0);
            }
        }
    }

    public final void resume(Context context) {
        context.getClass();
        ExoPlayer exoPlayer = player;
        // With no player, or while busy, playback is rebuilt through restart. The saved position
        // is refreshed only when not busy.
        if (exoPlayer == null || busy) {
            if (!busy) {
                savedPosition = exoPlayer != null ? exoPlayer.getCurrentPosition() : 0L;
            }
            restart(context);
            return;
        }
        // An idle player is rebuilt through restart as well, after saving its position.
        if (exoPlayer.getPlaybackState() == Player.STATE_IDLE) {
            if (!busy) {
                savedPosition = exoPlayer != null ? exoPlayer.getCurrentPosition() : 0L;
            }
            restart(context);
            return;
        }
        // Set before the live check; the live reload below also forces playback through mask bit
        // 16.
        playing = true;
        Track current = getCurrent();
        // Live tracks are reloaded rather than resumed; mask 28 zeroes the position and forces
        // playback.
        if (current != null && current.live) {
            play$default(this, context, currentIndex, 0L, false, 28);
            return;
        }
        boolean isFadeEnabled = isFadeEnabled(context);
        // Resume uses a shorter fade-in, 400 ms, about 13 steps.
        currentVolume = isFadeEnabled ? 0.0f : 1.0f;
        exoPlayer.setVolume(currentVolume);
        // Playback continues from the current position; only the volume restarts from 0 when
        // fading is on.
        exoPlayer.setPlayWhenReady(true);
        if (isFadeEnabled) {
            fadeVolume(1.0f, 400, null);
        }
        Intent intent = new Intent(context, AudioService.class);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
        }
        notifyListeners();
        mainHandler.removeCallbacks(tickRunnable);
        mainHandler.postDelayed(tickRunnable, 250L);
    }

    // Accepts either a bare JSON array of tracks or an object with "items" and "name"
    public final void loadPlaylist(Context context, String json, int index, boolean play) {
        JSONArray items;
        String name;
        try {
            // Surrounding whitespace is trimmed first, so a padded object still takes the object
            // branch.
            String trimmed = StringUtils.trim(json).toString();
            if (StringUtils.startsWith(trimmed, "{", false)) {
                JSONObject root = new JSONObject(trimmed);
                items = root.optJSONArray("items");
                String optString = root.optString("name");
                optString.getClass();
                name = optString;
            } else {
                items = new JSONArray(trimmed);
                name = "";
            }
        } catch (Exception e) {
            // Unparsable JSON leaves items null, and the method then changes nothing.
            items = null;
            name = "";
        }
        if (items != null) {
            ArrayList tracks = new ArrayList();
            int length = items.length();
            for (int i = 0; i < length; i++) {
                JSONObject entry = items.optJSONObject(i);
                // Entries that are not objects, or that have an empty src, are skipped.
                if (entry != null) {
                    String src = entry.optString("src");
                    src.getClass();
                    if (src.length() != 0) {
                        String rawArtist = entry.optString("artist");
                        rawArtist.getClass();
                        String artist = StringUtils.trim(rawArtist).toString();
                        // A placeholder artist, "Неизвестен" in any case or a dash, is stored as
                        // empty.
                        if (StringUtils.equalsIgnoreCase(artist, "Неизвестен") || Objects.equals(artist, "—")) {
                            artist = "";
                        }
                        // A missing id becomes 0 and missing flags become false, through optInt
                        // and optBoolean.
                        tracks.add(new Track(entry.optInt("id"), src, Objects.requireNonNull(entry.optString("title")), artist, Objects.requireNonNull(entry.optString("cover")), entry.optBoolean("live"), entry.optBoolean("mine"), entry.optBoolean("saved")));
                    }
                }
            }
            // An empty result changes nothing, not even stationName.
            if (!tracks.isEmpty()) {
                Track track = (Track) CollectionsKt.getOrNull(index, tracks);
                // An out-of-range index falls back to the first track.
                if (track == null) {
                    Object first = tracks.get(0);
                    first.getClass();
                    track = (Track) first;
                }
                stationName = name;
                Track current = getCurrent();
                // The source is reloaded unless the chosen track keeps the current id and src and
                // nothing is busy. Mask 12 starts it from the beginning.
                if (current == null || current.id != track.id || !current.src.equals(track.src) || busy) {
                    queue = null;
                    playlist.clear();
                    playlist.addAll(tracks);
                    play$default(this, context, tracks.indexOf(track), 0L, play, 12);
                    return;
                }
                // For the same track the list is swapped without reloading, so the current
                // playback continues.
                queue = null;
                playlist.clear();
                playlist.addAll(tracks);
                // currentIndex now points into the new list while the player keeps its loaded
                // source.
                currentIndex = tracks.indexOf(track);
                if (play) {
                    // With play set, control passes to togglePlayPause, which chooses between
                    // restart, pause and resume from the current state.
                    togglePlayPause(context);
                }
            }
        }
    }

    public final void previous(Context context) {
        boolean live;
        Track current = getCurrent();
        // More than 3 s into a non-live track, this restarts it instead of moving back.
        if ((current == null || !current.live) && getPosition() > 3000) {
            seekTo(0);
            return;
        }
        // Example: at 2 s on index 2 this plays index 1; at 5 s the seek above would already have
        // returned.
        int i = currentIndex;
        if (i > 0) {
            playIndex(context, i - 1);
            return;
        }
        Track current2 = getCurrent();
        if (current2 != null && current2.live) {
            live = true;
        } else {
            live = false;
        }
        // At the first track, only live tracks wrap to the last one. Otherwise the track seeks to
        // 0.
        if (live && !playlist.isEmpty()) {
            playIndex(context, playlist.size() - 1);
        } else {
            seekTo(0);
        }
    }

    public final void restart(Context context) {
        long position;
        // With nothing selected there is nothing to restart.
        if (currentIndex < 0) {
            return;
        }
        Track current = getCurrent();
        if (current != null && current.live) {
            position = 0;
        } else {
            // Nonzero only when resume has stored a position since the last play$default.
            position = savedPosition;
        }
        // Live tracks restart from 0, others from savedPosition; mask 16 forces playback.
        play$default(this, context, currentIndex, position, false, 16);
    }

    public final void playIndex(Context context, int i) {
        // During a fade the switch waits for a 250 ms fade-out and is handed to FadeCallback.
        if (isFadeEnabled(context) && enginePlaying) {
            // FadeCallback carries the context and target index. fadeVolume stores it as
            // fadeCallback, or runs it at once if the volume is already 0.
            fadeVolume(0.0f, 250, new FadeCallback(context, i));
        } else {
            // Mask 28 means position 0 and forced playback, so changing track this way always
            // starts the new one.
            play$default(this, context, i, 0L, false, 28);
        }
    }

    public final void togglePlayPause(Context context) {
        context.getClass();
        // With no player, or while busy, playback is rebuilt. Otherwise this pauses when active
        // and resumes when not.
        if (player == null || busy) {
            restart(context);
        } else if (isActive()) {
            pause();
        } else {
            resume(context);
        }
    }
}
