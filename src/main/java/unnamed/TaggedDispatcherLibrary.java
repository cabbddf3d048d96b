/*
 * A single class holds a byte tag and an untyped payload and serves many single-method interfaces.
 * Each method casts the payload to the type it expects, and methods with several uses switch on
 * the tag. invoke routes a listener call by tag, apply clears dropped-event rows and stamps the
 * upload time in one transaction, and sendRequest posts gzipped JSON and maps the reply to a
 * Response. commitContent turns content from an input method into a receive-content call. The tag
 * decides which cast is valid, so a payload of the wrong type for its tag fails with
 * ClassCastException.
 */
package unnamed;

import android.content.ClipData;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Library-only parts of TaggedDispatcher (firebase transport, media3, gms tasks, core InputConnectionCompat),
 * left out of the build: the served libraries do this work. Kept verbatim, never compiled.
 */
final class TaggedDispatcherLibrary /* was: */ implements Applier, Consumer, Resettable, RequestSender, ErrorHandler, ResultTransformer, Matcher,
        TaskScheduler, BackoffPolicy, Deliverer, ResultHandler, FailureHandler {
    /**
     * Stores the payload and tag as given; the owner argument is not kept.
     */
    public TaggedDispatcher(Owner owner, Object payload, byte tag) {
        this.tag = tag;
        this.payload = payload;
    }

    /**
     * Only the holder is kept, and the tag is fixed at 2, so invoke copies holder.value into an
     * Accumulator.
     */
    public TaggedDispatcher(Owner owner, Registry registry, ValueHolder holder, IOException error, boolean canceled) {
        // The owner, registry, error and canceled arguments are accepted but not stored.
        this.tag = (byte) 2;
        this.payload = holder;
    }

    @Override
    public void invoke(Object listener) {
        // Tags 2 to 4 expect an Accumulator listener; tags 8 to 11 and every unlisted tag expect a
        // Renderer.
        byte kind = this.tag;
        Object source = this.payload;
        switch (kind) {
            case 2: {
                ValueHolder holder2 = (ValueHolder) source;
                ((Accumulator) listener).lastValue = holder2.value;
                return;
            }
            case 3: {
                Descriptor descriptor = (Descriptor) source;
                ((Accumulator) listener).pendingDescriptor = descriptor;
                return;
            }
            case 4: {
                Totals totals = (Totals) source;
                Accumulator accumulator = (Accumulator) listener;
                // Adds to the running totals rather than replacing them, so repeated calls
                // accumulate.
                accumulator.droppedTotal += totals.dropped;
                accumulator.renderedTotal += totals.rendered;
                return;
            }
            case 8:
                ((Renderer) listener).onSnapshotChanged((Snapshot) source);
                return;
            case 9:
                ((Renderer) listener).onTokenChanged((Token) source);
                return;
            case 10:
                ((Renderer) listener).onSnapshotChanged(((Container) source).host.snapshot);
                return;
            case 11:
                ((Renderer) listener).onStatusChanged((Status) source);
                return;
            default:
                ((Renderer) listener).onListChanged((List) source);
                return;
        }
    }

    /**
     * Adds each item, cast to LogEvent, to the TaskBuilder held as payload; an item of any other
     * type fails the cast.
     */
    @Override
    public void accept(Object item) {
        ((TaskBuilder) payload).add((LogEvent) item);
    }

    @Override
    public Object apply() {
        Storage storage = ((StorageHolder) this.payload).storage;

        SQLiteDatabase database = storage.getDatabase();
        // Both statements run in one transaction, so the delete and the timestamp update are
        // committed together, or neither is when a statement throws.
        database.beginTransaction();

        try {
            database.compileStatement("DELETE FROM log_event_dropped").execute();
            // The clock's value is concatenated into the SQL text, so the column gets the time
            // read at this moment.
            database.compileStatement(
                    "UPDATE global_log_event_state SET last_metrics_upload_ms=" +
                            storage.clock.getTime()
            ).execute();
            database.setTransactionSuccessful();
        } finally {
            // endTransaction runs even when a statement throws, and without
            // setTransactionSuccessful having run it rolls the transaction back.
            database.endTransaction();
        }

        return null;
    }

    @Override
    public ItemList createTasks(int index, TaskSource taskSource, int[] supports) {
        BuildOptions options = (BuildOptions) this.payload;
        TaskBuilder builder = TaskBuilders.builder();
        // Builds one BuildTask per entry in taskSource, each given its position i and supports[i],
        // so supports must be at least as long as taskSource.
        for (int i = 0; i < taskSource.length; ++i) {
            builder.add(new BuildTask(index, taskSource, i, options, supports[i]));
        }
        return builder.build();
    }

    @Override
    public int matches(Object item) {
        FrameMetadata metadata = (FrameMetadata) this.payload;
        Candidate candidate = (Candidate) item;
        String mimeType = candidate.mimeType;
        // Returns 1 only when the candidate's MIME type equals the metadata's or its alternative
        // and the candidate is both supported and compatible; every other case gives 0.
        return mimeType.equals(metadata.mimeType) || mimeType.equals(ClusterPartition.alternativeMimeType(metadata))
                ? candidate.isSupported(metadata, false) && candidate.isCompatible(metadata) ? 1 : 0
                : 0;
    }

    /**
     * Redirects come back as a Response carrying the Location URL instead of being followed.
     * Failing to connect maps to 500, and failing to write the body maps to 400. Every other
     * status passes through with a zero wait.
     */
    public Response sendRequest(HttpRequest httprequest) throws IOException {
        try {
            TransportBackend backend = (TransportBackend) this.payload;
            URL url = (URL) httprequest.url;
            String tag = Logs.tag("CctTransportBackend");
            // Priority 4 is Log.INFO, so the URL is only formatted when info logging is enabled
            // for this tag.
            if (Log.isLoggable(tag, 4)) {
                Log.i(tag, String.format("Making request to: %s", url));
            }

            // connEx and encEx record which failure happened while writing the body, so the status
            // to return is chosen only after the streams are closed.
            IOException connEx = null;
            Exception encEx = null;
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // 30 s to connect and 130 s to read.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(130000);
            connection.setDoOutput(true);
            // The caller receives 301, 302 and 307 with their target instead of having them
            // followed here.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
            // The body below is gzip-compressed JSON, so these headers must stay in step with the
            // streams built for it.
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept-Encoding", "gzip");
            // The API key header is sent only when the request carries a key.
            String apiKey = (String) httprequest.apiKey;
            if (apiKey != null) {
                connection.setRequestProperty("X-Goog-Api-Key", apiKey);
            }

            try {
                OutputStream outputStream = connection.getOutputStream();
                try {
                    // Closing gzipStream writes the gzip trailer and also closes the connection
                    // stream beneath it, so the later outer close acts on an already closed
                    // stream.
                    OutputStream gzipStream = new GZIPOutputStream(outputStream);
                    try {
                        MultiTypeHolder config = backend.dataEncoder;
                        LogRequest requestPayload = (LogRequest) httprequest.body;
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gzipStream));
                        EncoderConfig encCfg = (EncoderConfig) config.value;
                        JsonEncoder encoder = new JsonEncoder(writer, encCfg.objectEncoders, encCfg.valueEncoders,
                                encCfg.fallbackEncoder, encCfg.ignoreNulls);
                        encoder.encode(requestPayload);
                        // finish and flush push the JSON through the writer and the encoder into
                        // the gzip stream before it is closed; skipping them could leave buffered
                        // text unwritten.
                        encoder.finish();
                        encoder.writer.flush();
                    } catch (Throwable t) {
                        try {
                            gzipStream.close();
                        } catch (Throwable t2) {
                            t.addSuppressed(t2);
                        }
                        throw t;
                    }
                    gzipStream.close();
                } catch (Throwable t) {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Throwable t2) {
                            t.addSuppressed(t2);
                        }
                    }
                    throw t;
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (ConnectException | UnknownHostException ce) {
                connEx = ce;
            } catch (EncodingException | IOException ie) {
                encEx = ie;
            }

            if (connEx != null) {
                Logs.error("CctTransportBackend", "Couldn't open connection, returning with 500", connEx);
                return new Response(500, null, 0L);
            }

            if (encEx != null) {
                Logs.error("CctTransportBackend", "Couldn't encode request, returning with 400", encEx);
                return new Response(400, null, 0L);
            }

            // Reading the status code is where the request completes and the response headers
            // become available.
            int statusCode = connection.getResponseCode();
            Integer boxedStatus = statusCode;
            String logTag = Logs.tag("CctTransportBackend");
            if (Log.isLoggable(logTag, 4)) {
                Log.i(logTag, String.format("Status Code: %d", boxedStatus));
            }
            Logs.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
            Logs.debug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
            switch (statusCode) {
                case 302:
                case 301:
                case 307:
                    // The redirect target comes from the Location header and is turned into a URL,
                    // which the returned Response carries with zero wait.
                    String header = connection.getHeaderField("Location");
                    return new Response(statusCode, new URL(header), 0L);
                case 200:
                    InputStream in = connection.getInputStream();
                    Response resp;
                    try {
                        // The reply is only unzipped when the server marks it gzip. Otherwise the
                        // raw stream is parsed.
                        final InputStream wrapped = "gzip".equals(connection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(in) : in;
                        try {
                            // Only nextRequestWaitMillis is kept from the parsed reply; the rest
                            // is discarded.
                            long nextWaitMs = LogResponse.parse(new BufferedReader(new InputStreamReader(wrapped)))
                                    .nextRequestWaitMillis;
                            resp = new Response(statusCode, null, nextWaitMs);
                        } catch (Throwable t) {
                            if (wrapped != null) {
                                try {
                                    wrapped.close();
                                } catch (Throwable t2) {
                                    t.addSuppressed(t2);
                                }
                            }
                            throw t;
                        }
                        if (wrapped != null) {
                            wrapped.close();
                        }
                    } catch (Throwable t) {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (Throwable t2) {
                                t.addSuppressed(t2);
                            }
                        }
                        throw t;
                    }
                    if (in != null) {
                        in.close();
                    }
                    return resp;
                default:
                    // Any other status, including 4xx and 5xx replies, returns with no redirect
                    // URL and a zero wait.
                    return new Response(statusCode, null, 0L);
            }
        } catch (Throwable t) {
            // Passes any Throwable on unchanged, checked or not, without wrapping it.
            throw sneakyThrow(t);
        }
    }

    @Override
    public Object then(TaskResult result) {
        RequestBuilder builder = (RequestBuilder) this.payload;
        // Only a failed result whose exception message contains FID_ALREADY_USED: triggers the
        // retry; success and every other failure return the result unchanged.
        if (!result.isSuccessful()) {
            Throwable exception = result.getException();
            if (exception != null && !TextUtils.isEmpty(exception.getMessage())) {
                if (exception.getMessage().contains("FID_ALREADY_USED:")) {
                    Log.w("FirebaseMessaging", "FID_ALREADY_USED Detected. Retrying with FID cache clearing!");
                    ((DefaultBackoffAlgorithm) (BackoffAlgorithm) builder.installations).provider.getCacheFile().delete();
                    // The cache file is deleted first, as the log line says, and the result of
                    // resend replaces the failed one.
                    return builder.resend();
                }
            }
        }
        return result;
    }

    @Override
    public long computeBackoff(long input) {
        BackoffConfig config = (BackoffConfig) this.payload;
        // The input is scaled by rate per million and passed to Utils.clamp with bounds 0 and
        // total - 1; e.g. input 5000 with rate 200000 gives 1000 before clamping. A product beyond
        // the long range wraps before the division.
        long backoff = (input * config.rate) / 1_000_000L;
        return Utils.clamp(backoff, 0L, config.total - 1L);
    }

    @Override
    public Object get() {
        // Tag 7 returns the ValueBox payload itself; every other tag returns the AtomicBoolean's
        // current value, boxed as a Boolean.
        switch (this.tag) {
            case 7:
                return (ValueBox) this.payload;
            default:
                return ((AtomicBoolean) this.payload).get();
        }
    }

    /**
     * Tag 16 drains into the OutputHolder's outputs. Other tags use the request body as the
     * MediaSink array.
     */
    public void scheduleTasks(long len, MessageBuffer msgbuff) {
        long l = len;
        switch (this.tag) {
            case 16:
                // Both tags pass len and the buffer to IoUtils.consume unchanged; only the sink
                // array differs between them.
                IoUtils.consume(l, msgbuff, ((OutputHolder) this.payload).outputs);
                return;
            default:
                IoUtils.consume(l, msgbuff, (MediaSink[]) ((HttpRequest) this.payload).body);
                return;
        }
    }

    public boolean commitContent(ContentInfoWrapper contentInfo, int flags, Bundle opts) {
        ViewTarget target = (ViewTarget) payload;

        // Flag 1 asks for access to the content URI before it is handed on
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            // Below API 25, or without flag 1, this block is skipped and opts is passed on
            // unchanged, possibly as null.
            try {
                ((InputContentSource) contentInfo.content).releasePermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // If the permission call fails, nothing is delivered and the IME is told the
                // commit failed.
                return false;
            }
            // Read only after the permission call has succeeded; a failure has already returned
            // false above.
            Parcelable parcelable = (Parcelable) ((InputContentSource) contentInfo.content).getContentInfo();
            // Copies the caller's bundle before adding the extra, so the bundle passed in is never
            // modified.
            opts = opts == null ? new Bundle() : new Bundle(opts);
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }

        // From here the same path runs on every SDK level: a ClipData with one item holding the
        // content URI, labelled with the source's description.
        InputContentSource src = (InputContentSource) contentInfo.content;

        ClipData clipData = new ClipData(
                src.getDescription(),
                new ClipData.Item(src.getContentUri())
        );

        ContentInfoBuilder builder;
        if (Build.VERSION.SDK_INT >= 31) {
            // Both branches record source 2, so receivers see the same origin on every SDK level.
            builder = new ContentInfoWrapper(clipData, 2);
        } else {
            ContentInfoBuilderImpl builderImpl = new ContentInfoBuilderImpl();
            builderImpl.clip = clipData;
            builderImpl.source = 2;
            builder = builderImpl;
        }

        // The link URI and the extras are set on either builder before build, so both builder
        // types carry the same fields.
        builder.setLinkUri(src.getLinkUri());
        builder.setExtras(opts);

        // True only when performReceiveContent returns null.
        return ViewCompatStore.performReceiveContent(target, builder.build()) == null;
    }

    @Override
    public void onComplete(TaskResult taskResult) {
        // Tag 28 completes the stored Intent; every other tag sets the holder's completion result
        // to null.
        switch (this.tag) {
            case 28:
                TextViewHelperBase.completeIntent((Intent) this.payload);
                return;
            default:
                ((ListenerHolder) this.payload).completion.trySetResult(null);
                return;
        }
    }


    /**
     * The cast is unchecked and erased, so the original Throwable is thrown as is. The return type
     * lets callers write "throw sneakyThrow(t)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
