/*
 * Keeps a MediaSession and a media notification in step with the shared AudioPlayer state.
 * onCreate sets up the notification channel, the session, the noisy-audio receiver and the player
 * listener, and onDestroy undoes them. Notification buttons send intents back to this service;
 * onStartCommand passes them to AudioPlayer and then forces a redraw. updateNotification pushes
 * the playback state on every call, but rebuilds metadata and the notification only when forced or
 * when the state signature changes. The service stays foreground while playing, detaches on pause,
 * and stops itself when there is no current track.
 */
package ru.lorvilia.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.IBinder;

import unnamed.ApiCompat;
import unnamed.Track;
import unnamed.AudioPlayer;
import unnamed.PlayerStateListener;
import unnamed.NoisyReceiver;
import unnamed.MediaSessionCallback;

/**
 * Foreground-сервис с медиа-уведомлением и MediaSession.
 * Управляет синглтоном AudioPlayer.
 */
public final class AudioService extends Service {

    /**
     * One id is shared by startForeground, notify and cancel, so all of them act on the same
     * notification.
     */
    private static final int NOTIF_ID = 7701;

    public MediaSession mediaSession;
    /**
     * True only after a startForeground call succeeded, so a pause detaches the foreground state
     * once rather than on every update.
     */
    public boolean isForeground;
    /**
     * Built lazily on the first update without artwork, then reused.
     */
    public Bitmap placeholderArt;
    /**
     * Added to AudioPlayer.listeners in onCreate and removed in onDestroy.
     */
    public final PlayerStateListener stateListener = new PlayerStateListener(this, (byte) 0);
    public final NoisyReceiver noisyReceiver = new NoisyReceiver();
    /** Сигнатура состояния — перерисовываем уведомление только при её смене. */
    public String lastState = "";

    @Override public void onCreate() {
        super.onCreate();
        NotificationManager mgr = getSystemService(NotificationManager.class);
        // Channels exist only on O and later, so the call is gated there. An existing channel is
        // kept as it is, and low importance posts the notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mgr.getNotificationChannel("music") == null) {
            NotificationChannel ch = new NotificationChannel("music",
                    getString(R.string.radio_word), NotificationManager.IMPORTANCE_LOW);
            ch.setShowBadge(false);
            mgr.createNotificationChannel(ch);
        }
        mediaSession = new MediaSession(this, "lorvilia");
        mediaSession.setCallback(new MediaSessionCallback(this));
        mediaSession.setActive(true);
        // If registration throws, the service keeps running without the noisy-audio receiver.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY), Context.RECEIVER_NOT_EXPORTED);
            else registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        } catch (Exception ignored) {}
        AudioPlayer.listeners.add(stateListener);
    }

    @Override public void onDestroy() {
        AudioPlayer.listeners.remove(stateListener);
        // Unregistering can throw if registration failed in onCreate, so the error is ignored.
        try { unregisterReceiver(noisyReceiver); } catch (Exception ignored) {}
        if (mediaSession != null) mediaSession.release();
        // Clearing the field makes later updateNotification calls skip the session steps.
        mediaSession = null;
        // A notification left by STOP_FOREGROUND_DETACH is not removed with the service, so it is
        // cancelled here.
        getSystemService(NotificationManager.class).cancel(NOTIF_ID);
        super.onDestroy();
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, no action or an unknown action falls through to a forced redraw.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "ru.lorvilia.app.audio.TOGGLE": AudioPlayer.INSTANCE.togglePlayPause(this); break;
                case "ru.lorvilia.app.audio.NEXT":   AudioPlayer.INSTANCE.next(this); break;
                case "ru.lorvilia.app.audio.PREV":   AudioPlayer.INSTANCE.previous(this); break;
                // STOP returns early, so no notification is rebuilt for a player that was just
                // released.
                case "ru.lorvilia.app.audio.STOP":   AudioPlayer.release(this); return START_NOT_STICKY;
            }
        }
        updateNotification(true);
        return START_NOT_STICKY;
    }

    /** Приложение смахнули из недавних: если ничего не играет, освобождаем плеер. */
    @Override public void onTaskRemoved(Intent rootIntent) {
        // A paused or idle player is released, while one still playing keeps running after the
        // task is swiped away.
        if (!AudioPlayer.isActive())
            AudioPlayer.release(this);
        super.onTaskRemoved(rootIntent);
    }

    @Override public IBinder onBind(Intent intent) { return null; }

    /**
     * Passing true skips the signature check, so metadata and the notification are rebuilt even
     * when nothing changed.
     */
    public void updateNotification(boolean rebuildArt) {
        Track track = AudioPlayer.getCurrent();
        // Нечего играть — убираем уведомление и останавливаем сервис.
        if (track == null) {
            // stopForeground may throw if the service never went foreground, so the exception is
            // ignored and the cancel still runs.
            try { stopForeground(STOP_FOREGROUND_REMOVE); } catch (Exception ignored) {}
            getSystemService(NotificationManager.class).cancel(NOTIF_ID);
            stopSelf();
            return;
        }
        String title = track.title;
        String artist = track.artist;
        boolean playing = AudioPlayer.isActive();

        // The playback state is set before the signature check, so position and speed are updated
        // even when the notification is left alone. Speed is 1 while playing and 0 when paused.
        if (mediaSession != null) {
            // Seeking is offered only for non-live tracks. Live streams get every other transport
            // action.
            mediaSession.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE
                    | PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_STOP
                    | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                    | (track.live ? 0 : PlaybackState.ACTION_SEEK_TO))
                .setState(playing ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED,
                          AudioPlayer.getPosition(), playing ? 1f : 0f)
                .build());
        }

        // Без принудительной перерисовки обновляем уведомление только при смене сигнатуры.
        String sig = track.id + "|" + track.src + "|" + playing + "|"
            + (AudioPlayer.artwork != null) + "|" + (AudioPlayer.getDurationMs() > 0);
        // For example, track id 5, src "a.mp3", playing, with artwork and a known duration gives
        // "5|a.mp3|true|true|true". A non-forced call with the same values returns here.
        if (!rebuildArt && sig.equals(lastState)) return;
        lastState = sig;

        Bitmap art = AudioPlayer.artwork;
        if (art == null) {
            // Заглушка обложки рисуется один раз и кешируется.
            if (placeholderArt == null) {
                // A 256×256 fill in the brand colour, with the note icon drawn in white at bounds
                // 64–192, so it is a centred 128-pixel square.
                placeholderArt = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
                Canvas cv = new Canvas(placeholderArt);
                cv.drawColor(getColor(R.color.xd_red));
                Drawable d = getDrawable(R.drawable.ic_music_note);
                if (d != null) {
                    d.setTint(Color.WHITE);
                    d.setBounds(64, 64, 192, 192);
                    d.draw(cv);
                }
            }
            art = placeholderArt;
        }

        if (mediaSession != null) {
            // Duration comes straight from AudioPlayer.getDurationMs().
            mediaSession.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, artist)
                .putString(MediaMetadata.METADATA_KEY_ALBUM, "LORVILIA")
                .putLong(MediaMetadata.METADATA_KEY_DURATION, AudioPlayer.getDurationMs())
                .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, art)
                .build());
        }

        // Request code 1 keeps this PendingIntent apart from the service ones.
        // FLAG_ACTIVITY_SINGLE_TOP together with the open_player extra reuses a MainActivity
        // already on top.
        PendingIntent contentPi = PendingIntent.getActivity(this, 1,
            new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("open_player", true), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The action order matters: 0 is previous, 1 is toggle, 2 is next and 3 is stop. The
        // compact view shows 0–2, so stop appears only when expanded. The notification is ongoing
        // only while playing, so a paused one can be swiped away, and that fires the STOP delete
        // intent.
        Notification.Builder b = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, "music")
                : new Notification.Builder(this))
            .setSmallIcon(R.drawable.ic_note_xd)
            .setContentTitle(title.isEmpty()? getString(R.string.poehali) : title)
            .setContentText(artist)
            .setSubText("LORVILIA · " + (AudioPlayer.stationName.isEmpty() ? getString(R.string.radio_word) : AudioPlayer.stationName))
            .setLargeIcon(art)
            .setColor(getColor(R.color.xd_red))
            .setContentIntent(contentPi)
            .setDeleteIntent(actionIntent(5, "ru.lorvilia.app.audio.STOP"))
            .setOngoing(playing).setShowWhen(false).setVisibility(Notification.VISIBILITY_PUBLIC)
            .addAction(new Notification.Action.Builder(Icon.createWithResource(this, R.drawable.ic_m_prev),
                getString(R.string.a11y_prev), actionIntent(2, "ru.lorvilia.app.audio.PREV")).build())
            .addAction(new Notification.Action.Builder(Icon.createWithResource(this,
                playing ? R.drawable.ic_m_pause : R.drawable.ic_m_play),
                getString(R.string.a11y_toggle), actionIntent(3, "ru.lorvilia.app.audio.TOGGLE")).build())
            .addAction(new Notification.Action.Builder(Icon.createWithResource(this, R.drawable.ic_m_next),
                getString(R.string.a11y_next), actionIntent(4, "ru.lorvilia.app.audio.NEXT")).build())
            .addAction(new Notification.Action.Builder(Icon.createWithResource(this, R.drawable.ic_m_stop),
                getString(R.string.stop), actionIntent(6, "ru.lorvilia.app.audio.STOP")).build())
            .setStyle(new Notification.MediaStyle()
                .setMediaSession(mediaSession != null ? mediaSession.getSessionToken() : null)
                .setShowActionsInCompactView(0, 1, 2));
        // setColorized exists only from O onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) b.setColorized(true);

        Notification n = b.build();
        try {
            // Paused while foreground means detaching and reposting the same notification, so it
            // stays visible but can be dismissed.
            if (!playing && isForeground) {
                // На паузе снимаем foreground, оставляя уведомление.
                stopForeground(STOP_FOREGROUND_DETACH);
                isForeground = false;
                getSystemService(NotificationManager.class).notify(NOTIF_ID, n);
            } else {
                // From Q onward the foreground start goes through
                // ApiCompat.startForegroundPlayback, while older versions use the plain call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ApiCompat.startForegroundPlayback(this, n);
                else startForeground(NOTIF_ID, n);
                isForeground = true;
                // A paused update that was not foreground is still posted through the foreground
                // start, then detached at once so it ends up in the same state as the branch
                // above.
                if (!playing) {
                    stopForeground(STOP_FOREGROUND_DETACH);
                    isForeground = false;
                    getSystemService(NotificationManager.class).notify(NOTIF_ID, n);
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Builds an explicit intent back to this service, so each button reaches onStartCommand.
     * Distinct request codes keep the two STOP intents (5 and 6) as separate PendingIntents, and
     * FLAG_UPDATE_CURRENT refreshes an existing match instead of adding a new one.
     */
    public PendingIntent actionIntent(int requestCode, String action) {
        Intent i = new Intent(this, AudioService.class).setAction(action);
        return PendingIntent.getService(this, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
