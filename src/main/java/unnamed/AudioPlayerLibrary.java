/*
 * Configures and starts an audio player from fixed buffer sizes, then loads one URL into it.
 * Buffer durations are checked for order and packed into a LoadControlConfig, a PlayerBuilder is
 * set up and frozen, and PlaybackListener2 is built from it. A new audio session id then goes
 * through the analytics collector, which compares it on whichever looper is calling. Next the
 * player gets its media sources, an HTTP data source factory gets a user agent, timeouts and
 * headers, and the URL is wrapped in a MediaEntry. That entry is turned into a StreamSource
 * through the HLS factory and into a ProgressiveSource, and both are stored in mediaSource.
 */
package unnamed;

// Library fragment: the media3 internals (ExoPlayer.Builder, DefaultLoadControl, the audio-session update,
// DefaultHttpDataSource.Factory, MediaItem, HlsMediaSource.Factory and ProgressiveMediaSource internals, ExoPlayer.stop)
// that R8 had inlined into AudioPlayer. AudioPlayer now makes the public media3 calls instead.
// Kept here verbatim, in their old order; never compiled.
final class AudioPlayerLibrary {
    void inlinedInternals() {
        if (true) {
            if (true) {
            // Each check requires its first value to be at least its second, giving 0 ≤ 600 and
            // 1500 ≤ 12000 ≤ 40000 in the labelled milliseconds; the checks must pass before the
            // config below is built from the same numbers.
            LoadControlConfig.assertGreaterOrEqual(600, 0, "bufferForPlaybackMs", "0");
            LoadControlConfig.assertGreaterOrEqual(1500, 0, "bufferForPlaybackAfterRebufferMs", "0");
            LoadControlConfig.assertGreaterOrEqual(12000, 600, "minBufferMs", "bufferForPlaybackMs");
            LoadControlConfig.assertGreaterOrEqual(12000, 1500, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
            LoadControlConfig.assertGreaterOrEqual(40000, 12000, "maxBufferMs", "minBufferMs");
            // The constructor takes the pool, then min 12000, max 40000, playback 600 and rebuffer
            // 1500, matching the labels checked above, so a changed number must change in both
            // places.
            LoadControlConfig build = new LoadControlConfig(new BufferPool(), 12000, 40000, 600, 1500);
            PlayerBuilder playerBuilder = new PlayerBuilder(applicationContext);
            // Every setter is preceded by checkState(!built), so once built is set true below, any
            // further setter call on this builder fails.
            MapBuilder.checkState(!playerBuilder.built);
            playerBuilder.loadControlFactory = new TaggedDispatcher(build, (byte) 7);
            ByteKey byteKey = new ByteKey(2);
            MapBuilder.checkState(!playerBuilder.built);
            playerBuilder.seekMode = byteKey;
            playerBuilder.handleAudioFocus = true;
            MapBuilder.checkState(!playerBuilder.built);
            playerBuilder.handleWakeLock = true;
            MapBuilder.checkState(!playerBuilder.built);
            playerBuilder.audioRole = 2;
            MapBuilder.checkState(!playerBuilder.built);
            playerBuilder.built = true;
            playbackListener2 = new PlaybackListener2(playerBuilder);
                // The session id comes from the system AudioManager, reached through
                // WindowController.
                audioSessionId = WindowController.getAudioManager(applicationContext).generateAudioSessionId();
                playbackListener2.verifyThread();
                AnalyticsCollector analyticsCollector = playbackListener2.analytics;
                analyticsCollector.getClass();
                Looper myLooper = Looper.myLooper();
                boolean changed;
                // The comparison uses the value seen on the calling looper; any other looper fails
                // checkState.
                if (myLooper == ((HandlerWrapper) analyticsCollector.playbackHandler).handler.getLooper()) {
                    // On the playback looper the committed currentValue is compared, and on the
                    // application looper the pendingValue is, so each thread compares against the
                    // value it last saw.
                    changed = ((Integer) analyticsCollector.currentValue).intValue() != sessionId;
                } else {
                    MapBuilder.checkState(myLooper == ((HandlerWrapper) analyticsCollector.applicationHandler).handler.getLooper());
                    changed = ((Integer) analyticsCollector.pendingValue).intValue() != sessionId;
                }
                if (changed) {
                    // A differing id is counted in pendingCount and posted to the application
                    // handler as a SessionTask. It is also written into currentValue at once, and
                    // this step must run on the playback looper.
                    SessionRecord sessionRecord = new SessionRecord(sessionId, playbackListener2);
                    MapBuilder.checkState(Looper.myLooper() == ((HandlerWrapper) analyticsCollector.playbackHandler).handler.getLooper());
                    analyticsCollector.pendingCount++;
                    ((HandlerWrapper) analyticsCollector.applicationHandler).post(new SessionTask(analyticsCollector, sessionRecord, (byte) 4));
                    Integer num = (Integer) analyticsCollector.currentValue;
                    // A session id of 0 keeps the current value.
                    Integer valueOf = Integer.valueOf(sessionId == 0 ? num.intValue() : sessionId);
                    Object previous = analyticsCollector.currentValue;
                    analyticsCollector.currentValue = valueOf;
                    // The listener fires only on a real change: previous 5 and new 5 notify
                    // nothing, while previous 5 and new 7 call onChanged(5, 7).
                    if (!previous.equals(valueOf)) {
                        ((ChangeListener) analyticsCollector.eventListener).onChanged(previous, valueOf);
                    }
                }
            playbackListener2.listeners.add(new PlayerListener());
        playbackListener2.verifyThread();
        playbackListener2.verifyThread();
        // The single-item list becomes the playlist, starting at index 0 at the given position.
        playbackListener2.setMediaSources(singletonList, 0, position, false);
        playbackListener2.verifyThread();
        // The HTTP factory follows redirects across http and https, allows 12 s to connect and 20
        // s for each read.
        HttpDataSourceFactory httpDataSourceFactory = new HttpDataSourceFactory();
        httpDataSourceFactory.userAgent = userAgent;
        httpDataSourceFactory.allowCrossProtocolRedirects = true;
        httpDataSourceFactory.connectTimeoutMs = 12000;
        httpDataSourceFactory.readTimeoutMs = 20000;
        IntentLauncher intentLauncher = httpDataSourceFactory.defaultRequestProperties;
        // Properties are replaced, not merged, under the lock, so headers from an earlier host
        synchronized (intentLauncher) {
            // lastUri is reset inside the same lock as the map, so code synchronizing on this
            // object sees both change together.
            intentLauncher.lastUri = null;
            ((HashMap) intentLauncher.properties).clear();
            ((HashMap) intentLauncher.properties).putAll(headers);
        }
        List keyList = Collections.EMPTY_LIST;
        EntrySettingsBuilder settingsBuilder = new EntrySettingsBuilder();
        EntryExtras extras = EntryExtras.DEFAULT;
        Uri uri = Uri.parse(url);
        EntrySource entrySource = uri != null ? new EntrySource(uri, ItemList.EMPTY) : null;
        EntryOptions options = new EntryOptions();
        EntrySettings settings = new EntrySettings(settingsBuilder);
        // The entry gets an empty id and default options, settings, metadata and extras, so only
        // the source carries the URL.
        MediaEntry mediaEntry = new MediaEntry("", options, entrySource, settings, EntryMetadata.EMPTY, extras);
            HlsMediaSource$Factory factory = new HlsMediaSource$Factory(httpDataSourceFactory);
            entrySource.getClass();
            ExtractorSettings extractorSettings = factory.b;
            // Extractor settings are created once and stored back into the factory for reuse.
            if (extractorSettings == null) {
                extractorSettings = new ExtractorSettings();
                extractorSettings.provider = new TaggedProvider((byte) 16);
                factory.b = extractorSettings;
            }
            extractorSettings.config = factory.c;
            ParserFactory parserFactory = factory.d;
            // keyList is always empty here, so the factory's parser is used as is.
            ParserFactory playlistParser = !keyList.isEmpty() ? new CachedDb(parserFactory) : parserFactory;
            SourceProvider sourceProvider = factory.a;
            PolicyHolder firstPolicy = factory.f;
            // The bare getClass() calls only make a null value throw NullPointerException here,
            // before anything is built from it.
            factory.g.getClass();
            mediaEntry.source.getClass();
            mediaEntry.source.getClass();
            TaggedProvider defaultProvider = TaggedProvider.DEFAULT;
            PolicyHolder secondPolicy = factory.h;
            TrackerProvider trackerProvider = factory.e;
            SourceProvider monitorProvider = factory.a;
            trackerProvider.getClass();
            PlaylistMonitor playlistMonitor = new PlaylistMonitor(monitorProvider, secondPolicy, playlistParser);
            long timeoutMs = factory.k;
            boolean flag = factory.i;
            int mode = factory.j ? 1 : 0;
            // The stream source combines the entry, the providers and policies stored in the
            // factory, the playlist monitor built above, and the factory's timeout and flags.
            mediaSource = new StreamSource(mediaEntry, sourceProvider, extractorSettings, firstPolicy, defaultProvider, secondPolicy, playlistMonitor, timeoutMs, flag, mode);
            TaggedDispatcher dispatcher = new TaggedDispatcher(new ExtractorRegistry(), (byte) 22);
            PolicyHolder policy = new PolicyHolder((byte) 16);
            entrySource.getClass();
            mediaEntry.source.getClass();
            mediaEntry.source.getClass();
            // The progressive source reads through the same HttpDataSourceFactory, so it shares
            // the user agent, timeouts and headers set above.
            mediaSource = new ProgressiveSource(mediaEntry, httpDataSourceFactory, dispatcher, TaggedProvider.DEFAULT, policy);
                playbackListener2.verifyThread();
                // The closing steps clear the video surface, read the current position and create
                // a ClockBinding on an empty list, and each player call still goes through
                // verifyThread first.
                playbackListener2.setVideoSurface(null);
                long positionMs = playbackListener2.playbackInfo.positionMs;
                new ClockBinding(ItemList.EMPTY);
        playbackListener2.verifyThread();
            }
        }
    }
}
