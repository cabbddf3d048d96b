/*
 * Runs one of several kinds of deferred work chosen by the kind byte. Each kind casts the three
 * stored arguments to its own types. Kind 2 hands a transport event to the scheduler's executor,
 * and kind 3 loads emoji font metadata on a given thread pool. Kind 4 handles a messaging intent
 * and then completes a task. Kind 5 attaches a media-metrics listener and stores its session id,
 * and kind 9 replaces a player's media period queue and refreshes its timelines.
 */
package unnamed;

// Library-only parts of UiTaskRunnable (kinds 2, 3, 4, 5, 9: firebase transport-runtime, emoji2,
// firebase-messaging, media3), moved here verbatim. Never compiled: the build leaves this file out.

import android.content.Intent;
import android.media.metrics.LogSessionId;
import android.media.metrics.MediaMetricsManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

final class UiTaskRunnableLibrary {
    /**
     * Always builds kind 2. The dispatcher argument is not stored.
     */
    public UiTaskRunnable(EventScheduler first, EventDestination second, TaskDispatcher2 dispatcher, PendingEvent third) {
        kind = 2;
        this.firstArg = first;
        this.secondArg = second;
        thirdArg = third;
    }
    public final void run() {
        byte kind = this.kind;
        MetricsListener metricsListener = null;
        Uri uri = null;
        switch (kind) {
            case 2: {
                EventScheduler first = (EventScheduler)this.firstArg;
                EventDestination second = (EventDestination)this.secondArg;
                String backendName = second.backendName;
                PendingEvent third = (PendingEvent)thirdArg;
                // getClass() is called only to throw NullPointerException early when first is
                // null.
                first.getClass();
                Logger logger = EventScheduler.LOGGER;
                try {
                    // An unknown backend name is only logged. The event is dropped and nothing
                    // reaches the caller.
                    EventBackend backend = first.backendRegistry.get(backendName);
                    if (backend == null) {
                        String s = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(s);
                        new IllegalArgumentException(s);
                    } else {
                        // The cast assumes every registered backend is a DefaultEventBackend. Any
                        // other type lands in the catch below and is only logged.
                        PendingEvent decorated = ((DefaultEventBackend) backend).decorate(third);
                        // Delivery runs as SchedulerTask kind 0 on the scheduler's executor, off
                        // this thread. A RejectedExecutionException from execute lands in the
                        // catch and is only logged.
                        first.executor.execute(new SchedulerTask(first, second, decorated, (byte) 0));
                    }
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                }
                return;
            }
            case 3: {
                EmojiConfigLoader first = (EmojiConfigLoader) this.firstArg;
                LoadCallback second = (LoadCallback) this.secondArg;
                ThreadPoolExecutor third = (ThreadPoolExecutor) thirdArg;
                try {
                    FontEmojiConfig config = Closeables.createFontConfig(first.context);
                    // A null config becomes an exception, so it takes the same path as any other
                    // failure: onFailed, then the pool is shut down.
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontMetadataLoader loader = (FontMetadataLoader)config.metadataLoader;
                    // The loader's executor is set under its lock before load is started.
                    synchronized (loader.lock) {
                        loader.executor = third;
                    }
                    // On success the pool is not shut down here. It is passed on, with the
                    // callback, to LoaderCallback.
                    config.metadataLoader.load(new LoaderCallback(second, third));
                } catch (Throwable e) {
                    // Throwable is caught, so errors thrown by load or by the config lookup also
                    // reach the callback rather than this thread.
                    second.onFailed(e);
                    third.shutdown();
                }
                return;
            }
            case 4: {
                FirebaseMessagingService first = (FirebaseMessagingService) this.firstArg;
                Intent second = (Intent) this.secondArg;
                TaskResultSource third = (TaskResultSource) thirdArg;
                try {
                    first.handleIntent(second);
                } finally {
                    // The finally sets the task result even when handleIntent throws. That
                    // exception still leaves run.
                    third.setResult(null);
                }
                return;
            }
            case 5: {
                Context first = (Context) this.firstArg;
                PlayerImpl second = (PlayerImpl) this.secondArg;
                PlayerIdentity third = (PlayerIdentity) thirdArg;
                // The service may be absent. Then only a warning is logged and no listener is
                // added.
                MediaMetricsManager systemService = (MediaMetricsManager)first.getSystemService("media_metrics");
                if (systemService != null) {
                    metricsListener = new MetricsListener(first, systemService.createPlaybackSession());
                }
                if (metricsListener == null) {
                    Closeables.warn("ExoPlayerImpl", "MediaMetricsService unavailable.");
                } else {
                    AnalyticsCollector collector = second.analyticsCollector;
                    collector.getClass();
                    // The listener is added to the collector before its session id is stored on
                    // the identity.
                    collector.listeners.add(metricsListener);
                    LogSessionId sessionId = metricsListener.playbackSession.getSessionId();
                    // Locked on the identity. checkState requires that no session id was set
                    // before, so a second run for the same identity fails.
                    synchronized (third) {
                        SessionIdHolder holder = third.sessionHolder;
                        holder.getClass();
                        LogSessionId previousId = (LogSessionId) holder.sessionId;
                        LogSessionId id = LogSessionId.LOG_SESSION_ID_NONE;
                        MapBuilder.checkState(SessionIdCompat.isNone(previousId));
                        holder.sessionId = sessionId;
                    }
                }
                return;
            }
            case 9: {
                PeriodQueue first = (PeriodQueue)this.firstArg;
                ListBuilder second = (ListBuilder)this.secondArg;
                MediaPeriodKey third = (MediaPeriodKey)thirdArg;
                AnalyticsCollector collector = first.analyticsCollector;
                // The built list replaces the tracker's queue. Playing and reading periods move
                // only when it is non-empty.
                ArrayImmutableList periods = second.build();
                PeriodQueueTracker tracker = collector.queueTracker;
                PlayerImpl player = collector.player;
                player.getClass();
                tracker.periodQueue = FrozenList.copyOf(periods);
                if (!periods.isEmpty()) {
                    // The head of the list becomes the playing period. third must be non-null
                    // here.
                    tracker.playingPeriod = (MediaPeriodKey)periods.get(0);
                    third.getClass();
                    tracker.readingPeriod = third;
                }
                // The current player period is computed only while it is still unset.
                if ((MediaPeriodKey)tracker.currentPlayerPeriod == null) {
                    tracker.currentPlayerPeriod = PeriodQueueTracker.findCurrentPlayerPeriod(player, (FrozenList)tracker.periodQueue, (MediaPeriodKey)tracker.playingPeriod, (TimelinePeriod)tracker.period);
                }
                // The timelines are refreshed on every run, whether or not the queue was empty.
                tracker.updateTimelines(player.getCurrentTimeline());
                return;
            }
        }
    }
}
