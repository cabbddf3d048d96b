package unnamed;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;

/**
 * Runnable whose tag selects one of several unrelated actions. first and second are that action's
 * arguments and are cast per case.
 */
public final class RunnableTask2 implements Runnable {
    public final byte tag;
    public final Object first;
    public final Object second;

    public RunnableTask2(Object obj, Object obj2, byte tag) {
        this.tag = tag;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void run() {
        int defaultState = 1;
        boolean live = false;
        Bitmap bitmap = null;
        switch (this.tag) {
            case 0:
                PhotoEditor editor = (PhotoEditor) this.first;
                Uri saved = (Uri) this.second;
                // Runs after an image save. The busy panel is hidden in both outcomes. A null Uri
                // shows a toast and leaves the dialog open. Otherwise the editor is marked dirty,
                // the dialog is dismissed and the listener gets the Uri.
                View busyPanel = editor.busy;
                if (busyPanel != null) {
                    busyPanel.setVisibility(View.GONE);
                    if (saved == null) {
                        Toast.makeText(editor.activity, R.string.image_save_failed, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        editor.dirty = true;
                        Dialog dialog = editor.dialog;
                        if (dialog != null) {
                            dialog.dismiss();
                            editor.listener.onSaved(saved);
                            return;
                        }
                        ActivityUtils.throwUninitialized("dialog");
                        throw null;
                    }
                } else {
                    ActivityUtils.throwUninitialized("busy");
                    throw null;
                }
            case 1:
                String key = (String) this.first;
                ImageView view = (ImageView) this.second;
                try {
                    String tag = HttpHelper.TAG;
                    // A failed fetch leaves bitmap null, so nothing is cached or posted.
                    bitmap = HttpHelper.fetchBitmap(512, key, 512);
                } catch (Exception ignored) {
                }
                if (bitmap != null) {
                    HashMap cache = PhotoEditor.cache;
                    // The cache is a shared static map, so each write holds the map's own monitor.
                    synchronized (cache) {
                        cache.put(key, bitmap);
                    }
                    // The ImageView update is posted so it runs on the view's UI thread.
                    view.post(new UiTaskRunnable(view, key, bitmap, (byte) 12));
                    return;
                }
                return;
            case 2:
                PlaybackController controller = (PlaybackController) this.first;
                PositionMap timeline = (PositionMap) this.second;
                // Whenever metadataHeaders is set, an unseekable map replaces the timeline.
                // durationUs still comes from the timeline.
                controller.positionMap = controller.metadataHeaders == null ? timeline : new UnseekablePositionMap(-9223372036854775807L);
                controller.durationUs = timeline.getDurationUs();
                // Live only when the length is unknown and the duration equals that same sentinel
                // value. Live sets dataType to 7, otherwise it stays 1.
                if (!controller.lengthKnown && timeline.getDurationUs() == -9223372036854775807L) {
                    live = true;
                }
                controller.live = live;
                if (live) {
                    defaultState = 7;
                }
                controller.dataType = defaultState;
                boolean isLive = controller.live;
                // Before preparation completes this finishes preparing. Afterwards it reports
                // refreshed source info instead.
                if (controller.prepared) {
                    controller.callback.onSourceInfoRefreshed(controller.durationUs, timeline, isLive);
                } else {
                    controller.finishPrepare();
                }
                return;
            case 3:
                ((TypefaceCallback) this.first).onTypefaceReady((Typeface) this.second);
                return;
            case 4:
                PlayerEventRelay relay = (PlayerEventRelay) this.first;
                VideoDimensions videoSize = (VideoDimensions) this.second;
                ComponentListener listeners = relay.listener;
                int level = BufferUtils.VERSION;
                listeners.player.listeners.sendEvent(25, new VideoSizeEvent(videoSize));
                return;
            default:
                PlayerEventRelay countersRelay = (PlayerEventRelay) this.first;
                DecoderStats deviceInfo = (DecoderStats) this.second;
                synchronized (deviceInfo) {
                }
                ComponentListener listeners1 = countersRelay.listener;
                int level1 = BufferUtils.VERSION;
                AnalyticsDispatcher dispatcher = listeners1.player.analytics;
                // Event time is generated for the period currently being read.
                EventTime eventTime = dispatcher.generateEventTime((PeriodId) dispatcher.periodQueue.readingPeriodId);
                dispatcher.sendEvent(eventTime, 1020, new TaggedDispatcher(eventTime, deviceInfo, (byte) 4));
                return;
        }
    }
}
