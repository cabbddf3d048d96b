/*
 * Loads one media stream from a URI. It opens a counting data source at a remembered position,
 * hands the input to a parser holder, and reads until the parser finishes, a seek is requested or
 * cancel is called. A Condition2 gate paces the reads: the loop blocks while the gate is closed,
 * closes it itself after each checkInterval of progress, and posts the owner's continue task, so
 * load waits until the gate is opened again. When the response headers carry a metadata interval,
 * the stream is wrapped so metadata goes to its own sample output.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Collections;
import java.util.Map;

public final class ProgressiveMediaLoader implements LoadTask {
    /**
     * Wraps the supplied source; its upstream is read back below for response headers.
     */
    public final CountingSource dataSource;
    public final ParserHolder extractor;
    public final Condition2 condition;
    public final SeekPosition positionHolder;
    public final PlaybackPeriod target;
    public final PlaybackPeriod owner;
    public final Uri uri;

    public SampleOutput extractorTask;
    /**
     * Volatile so a cancel from another thread is seen by load, which checks it before and after
     * opening and before each read.
     */
    public volatile boolean canceled;
    /**
     * True until the first open, so the parser is seeded with the start position only once.
     */
    public boolean firstLoad;
    public StreamSpec dataSpec;
    /**
     * Start position passed to the parser's seek on the first open.
     */
    public long position;
    public boolean loaded;

    public ProgressiveMediaLoader(PlaybackPeriod b, Uri url, StreamSource source, ParserHolder holder, PlaybackPeriod b2, Condition2 c) {
        this.owner = b;
        this.uri = url;
        this.dataSource = new CountingSource(source);
        this.extractor = holder;
        this.target = b2;
        this.condition = c;
        this.positionHolder = new SeekPosition();
        this.firstLoad = true;
        LoadInfo.NEXT_ID.getAndIncrement();
        this.dataSpec = this.buildDataSpec(0L);
    }

    @Override
    public void load() throws IOException {
        int result = 0;

        while(true) {
            // Each pass of the outer loop opens the source once. It repeats only after a seek
            // result, which is reset to 0 below, and it stops on cancel or any other result.
            if (result == 0 && !this.canceled) {
                try {
                    long a = this.positionHolder.position;
                    StreamSpec dataSpec = this.buildDataSpec(a);
                    this.dataSpec = dataSpec;
                    long b = this.dataSource.open(dataSpec);
                    if (this.canceled) {
                        break;
                    }

                    // A known length gives the end position: opening at 1000 with an open result
                    // of 2000 yields 3000, while an unknown length of -1 stays -1.
                    long position = b != -1L ? a + b : -1L;
                    if (b != -1L) {
                        PlaybackPeriod period = this.owner;
                        // The owner is notified through its handler only when the length is known.
                        period.handler.post(new DispatchTask(period, (byte) 2));
                    }

                    // The cast expects the counting source to wrap a StreamSource, whose response
                    // headers are parsed and stored on the owner.
                    StreamSource upstream = (StreamSource) this.dataSource.upstream;
                    this.owner.headers = StreamHeaders.parse(upstream.getResponseHeaders());
                    StreamSource input;
                    if (this.owner.headers != null && this.owner.headers.metadataInterval != -1) {
                        input = new MetadataStreamSource(this.dataSource, this.owner.headers.metadataInterval, this);
                        // Metadata samples go to a separate output with id 0, flagged true, which
                        // gets the fixed metadata format.
                        this.extractorTask = this.owner.createOutput(new OutputId(0, true));
                        this.extractorTask.setFormat(PlaybackPeriod.METADATA_FORMAT);
                    } else {
                        input = this.dataSource;
                    }

                    this.extractor.init(input, this.uri, upstream.getResponseHeaders(), a, position, this.target);
                    StreamParser parser;
                    if (this.owner.headers != null) {
                        parser = (StreamParser)this.extractor.parser;
                        if (parser != null && parser instanceof HeaderAwareParser) {
                            ((HeaderAwareParser)parser).headersPresent = true;
                        }
                    }

                    if (this.firstLoad) {
                        long startPosition = this.position;
                        parser = (StreamParser)this.extractor.parser;
                        parser.seek(a, startPosition);
                        this.firstLoad = false;
                    }

                    Condition2 loadCondition = this.condition;
                    while(result == 0 && !this.canceled) {
                        try {
                            synchronized(loadCondition) {
                                // The loop re-checks the flag after each wakeup. An interrupt
                                // while waiting ends the load as an InterruptedIOException.
                                while(!loadCondition.open) {
                                    loadCondition.wait();
                                }
                            }
                        } catch (InterruptedException e) {
                            throw new InterruptedIOException();
                        }

                        ParserHolder holder = this.extractor;
                        SeekPosition seekPosition = this.positionHolder;
                        parser = (StreamParser)holder.parser;
                        ParserInput parserInput = (ParserInput)holder.input;
                        // A result of 0 keeps reading, 1 leaves the loop so the source can be
                        // reopened, and any other value ends the load.
                        result = parser.read(parserInput, seekPosition);
                        long current = this.extractor.getPosition();
                        // Once the position passes the last checkpoint by more than checkInterval,
                        // the gate closes and the owner is asked to continue. With an interval of
                        // 1000 and a checkpoint of 0, position 1001 triggers this and becomes the
                        // new checkpoint.
                        if (current > this.owner.checkInterval + a) {
                            Condition2 gate = this.condition;
                            synchronized(gate) {
                                gate.open = false;
                            }

                            PlaybackPeriod period = this.owner;
                            period.handler.post(period.continueLoadingTask);
                            a = current;
                        }
                    }
                } finally {
                    // Except after a seek result, the parser's current position is saved so the
                    // next open resumes there. After a seek, the position the parser wrote into
                    // positionHolder is kept.
                    if (result != 1 && extractor.getPosition() != -1L) {
                        positionHolder.position = extractor.getPosition();
                    }

                    // The source is closed on every exit, including exceptions and cancellation.
                    ActivityUtils.closeQuietly(this.dataSource);
                }

                // a seek request reopens the source at the new position
                if (result == 1) {
                    result = 0;
                }
            } else {
                return;
            }
        }

    }

    @Override
    public void cancel() {
        // Only sets the flag; load notices it at its next check.
        this.canceled = true;
    }

    /**
     * Builds the request spec at the given offset from the stored uri and the owner's shared
     * request headers, after a not-null check on the uri.
     */
    public StreamSpec buildDataSpec(long position) {
        Map map = Collections.EMPTY_MAP;
        Map headers = PlaybackPeriod.REQUEST_HEADERS;
        Uri uri = this.uri;
        MapBuilder.checkNotNull(uri, "The uri must be set.");
        return new StreamSpec(uri, 1, null, headers, position, -1L, 6);
    }
}
