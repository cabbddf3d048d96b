package unnamed;

// Library-only kinds 2-5 of RunnableTask2 (media3 ProgressiveMediaPeriod, core FontCallback, media3
// analytics), moved here verbatim. Never compiled.

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import java.util.HashMap;

final class RunnableTask2Library {
    public final void run() {
        int defaultState = 1;
        boolean live = false;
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
