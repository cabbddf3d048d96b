/*
 * Wraps a media period and clips what it reports to a range ending at endPositionUs, where
 * Long.MIN_VALUE means no end. Seek and discontinuity positions are clamped to at least 0 and at
 * most the end, and buffered or next-load positions at or past the end come back as
 * Long.MIN_VALUE. Track selection wraps each child sample stream in a ClippedStream tied to this
 * wrapper. Callbacks from the source are re-sent to the stored callback with this wrapper as the
 * period. A pending reset position, unset while it holds the sentinel -9223372036854775807, is
 * handed out once by readDiscontinuity.
 */
package unnamed;

public final class SeekableSourceWrapper implements PlaybackPeriod, PlaybackPeriodCallback {
    public final SourcePeriod source;
    /**
     * Assigned in prepare, which must run before the source reports back through onPrepared or
     * onContinueLoadingRequested.
     */
    public PlaybackPeriodCallback callback;
    public ClippedStream[] streams;
    public long pendingResetUs;
    public long endPositionUs;

    public SeekableSourceWrapper(SourcePeriod source, boolean resetToZero, long endUs) {
        this.source = source;
        this.streams = new ClippedStream[0];
        // Starting with resetToZero makes the first readDiscontinuity report 0; otherwise the
        // sentinel marks no pending reset.
        this.pendingResetUs = resetToZero ? 0L : -9223372036854775807L;
        this.endPositionUs = endUs;
    }

    @Override
    public final boolean isLoading() {
        return source.isLoading();
    }

    public final boolean hasPendingReset() {
        return pendingResetUs != -9223372036854775807L;
    }

    @Override
    public final void onContinueLoadingRequested(SequentialLoader loader) {
        SequentialLoaderCallback cb = this.callback;
        cb.onContinueLoadingRequested(this);
    }

    @Override
    public final void onPrepared(PlaybackPeriod period) {
        PlaybackPeriodCallback cb = this.callback;
        cb.onPrepared(this);
    }

    @Override
    public final long getBufferedPositionUs() {
        long bufferedPos = source.getBufferedPositionUs();
        // With end 5,000,000, a buffered position of 4,000,000 passes through, while 5,000,000 or
        // more is reported as Long.MIN_VALUE.
        if (bufferedPos != Long.MIN_VALUE && (endPositionUs == Long.MIN_VALUE || bufferedPos < endPositionUs)) {
            return bufferedPos;
        }
        return Long.MIN_VALUE;
    }

    @Override
    public final long readDiscontinuity() {
        // The pending reset is cleared before the recursive call, so that call reads the source's
        // own discontinuity; a real source discontinuity takes priority over the pending value.
        if (hasPendingReset()) {
            long result = pendingResetUs;
            pendingResetUs = -9223372036854775807L;
            long sub = readDiscontinuity();
            return (sub != -9223372036854775807L) ? sub : result;
        }
        long pos = source.readDiscontinuity();
        if (pos == -9223372036854775807L) {
            return -9223372036854775807L;
        }
        long endUs = endPositionUs;
        // Clamps into [0, end]; e.g. a source value of -10 gives 0, and 7,000,000 with end
        // 5,000,000 gives 5,000,000.
        pos = Math.max(pos, 0L);
        if (endUs != Long.MIN_VALUE) {
            pos = Math.min(pos, endUs);
        }
        return pos;
    }

    @Override
    public final long getAdjustedSeekPositionUs(long positionUs, SeekParameters parameters) {
        // A seek to 0 is returned as is, without asking the source.
        if (positionUs == 0L) {
            return 0L;
        }
        long toleranceBefore = parameters.toleranceBeforeUs;
        // The before-tolerance is kept between 0 and positionUs and the after-tolerance between 0
        // and the distance to the end; e.g. position 3,000,000, end 5,000,000 and both tolerances
        // 4,000,000 become 3,000,000 and 2,000,000.
        toleranceBefore = BufferUtils.constrainValue(toleranceBefore, 0L, positionUs);
        long toleranceAfter = parameters.toleranceAfterUs;
        long endUs = endPositionUs;
        // With no end, the after-tolerance is bounded only by Long.MAX_VALUE.
        long rem = (endUs == Long.MIN_VALUE) ? Long.MAX_VALUE : endUs - positionUs;
        rem = BufferUtils.constrainValue(toleranceAfter, 0L, rem);
        // A new SeekParameters is built only when a tolerance changed; otherwise the caller's
        // object goes to the source.
        if (toleranceBefore != parameters.toleranceBeforeUs || rem != toleranceAfter) {
            parameters = new SeekParameters(toleranceBefore, rem);
        }
        return source.getAdjustedSeekPositionUs(positionUs, parameters);
    }

    @Override
    public final void prepare(PlaybackPeriodCallback callback, long positionUs) {
        this.callback = callback;
        source.prepare(this, positionUs);
    }

    @Override
    public final long selectTracks(SelectedTrack[] selections, boolean[] resetStreams,
            SampleInput[] inputStreams, boolean[] streamResetFlags, long positionUs) {
        // Each incoming ClippedStream is unwrapped to its child so the source sees its own
        // streams; a null slot stays null.
        streams = new ClippedStream[inputStreams.length];
        SampleInput[] child = new SampleInput[inputStreams.length];
        for (int i = 0; i < inputStreams.length; ++i) {
            streams[i] = (ClippedStream) inputStreams[i];
            child[i] = streams[i] != null ? streams[i].child : null;
        }
        long result = source.selectTracks(selections, resetStreams, child, streamResetFlags, positionUs);
        long endUs = this.endPositionUs;
        // The returned position is never earlier than the requested one and is capped at the end.
        long position = Math.max(result, positionUs);
        if (endUs != Long.MIN_VALUE) {
            position = Math.min(position, endUs);
        }
        // The pending reset is kept when the new position lies before the requested one
        // or when a selected format has samples that are not all sync samples.
        long pendingUs = -9223372036854775807L;
        if (hasPendingReset()) {
            boolean keepReset = result < positionUs;
            // A result of 0 keeps the reset only when it is earlier than the requested position;
            // the format check is skipped for it.
            if (!keepReset && result != 0L) {
                for (SelectedTrack selection : selections) {
                    if (selection != null) {
                        TrackFormat format = selection.getSelectedFormat();
                        if (!MimeTypeUtils.allSamplesAreSyncSamples(format.sampleMimeType, format.codecs)) {
                            keepReset = true;
                            break;
                        }
                    }
                }
            }
            if (keepReset) {
                pendingUs = position;
            }
        }
        // Written on every selection, so when no reset was pending the field ends holding the
        // sentinel.
        this.pendingResetUs = pendingUs;
        for (int i = 0; i < inputStreams.length; ++i) {
            if (child[i] == null) {
                streams[i] = null;
            } else if (streams[i] == null || streams[i].child != child[i]) {
                streams[i] = new ClippedStream(this, child[i]);
            }
            inputStreams[i] = streams[i];
        }
        return position;
    }

    @Override
    public final TrackGroupList getTrackGroups() {
        return source.getTrackGroups();
    }

    @Override
    public final boolean continueLoading(LoadingState params) {
        return source.continueLoading(params);
    }

    @Override
    public final long getNextLoadPositionUs() {
        long result = source.getNextLoadPositionUs();
        if (result != Long.MIN_VALUE && (endPositionUs == Long.MIN_VALUE || result < endPositionUs)) {
            return result;
        }
        return Long.MIN_VALUE;
    }

    @Override
    public final void maybeThrowPrepareError() {
        source.maybeThrowPrepareError();
    }

    @Override
    public final long seekToUs(long positionUs) {
        // A seek drops any pending reset and clears every stream's sentEndOfStream flag before the
        // source seeks.
        this.pendingResetUs = -9223372036854775807L;
        for (ClippedStream st : streams) if (st != null) st.sentEndOfStream = false;
        long pos = source.seekToUs(positionUs);
        long endUs = this.endPositionUs;
        pos = Math.max(pos, 0L);
        if (endUs != Long.MIN_VALUE) {
            pos = Math.min(pos, endUs);
        }
        return pos;
    }

    @Override
    public final void reevaluateBuffer(long positionUs) {
        source.reevaluateBuffer(positionUs);
    }

    @Override
    public final void discardBuffer(long positionUs) {
        source.discardBuffer(positionUs);
    }
}
