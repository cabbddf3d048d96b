/*
 * Writes a request body straight through to the codec's output until closed. Its timeout is a
 * TimeoutForwarder over the output's own timeout. close runs once: it swaps the forwarder's
 * delegate to TimeoutPolicy.NONE, clears the old delegate's deadline and timeout, and sets the
 * codec state to 3.
 */
package unnamed;

public final class SinkWrapper implements RequestBodySink {
    public final TimeoutForwarder timeoutHolder;

    public SinkWrapper(HttpStreamCodec codec) {
        this.sink = codec;
        this.timeoutHolder = new TimeoutForwarder(codec.output.getTimeout());
    }

    @Override
    public final TimeoutPolicy getTimeout() {
        return this.timeoutHolder;
    }

    @Override
    public final void close() {
        if (!this.closed) {
            this.closed = true;
            TimeoutForwarder asyncTimeout = this.timeoutHolder;
            TimeoutPolicy previous = asyncTimeout.delegate;
            asyncTimeout.delegate = TimeoutPolicy.NONE;
            previous.clearDeadline();
            previous.clearTimeout();
            this.sink.state = 3;
        }
    }

    @Override
    public final void flush() {
        // flush after close does nothing and does not throw.
        if (!this.closed) {
            this.sink.output.flush();
        }
    }

    @Override
    public final void write(long byteCount, SegmentBuffer source) {
        if (!this.closed) {
            long size = source.size;
            byte[] empty = ContentLengths.EMPTY_BYTES;
            // byteCount must lie between 0 and source.size. For example, size 10 with byteCount 12
            // throws ArrayIndexOutOfBoundsException.
            if (!(byteCount < 0L || 0L > size || size < byteCount)) {
                this.sink.output.write(byteCount, source);
                return;
            }
            throw new ArrayIndexOutOfBoundsException();
        }
        // A write after close goes to PlaybackUtils.throwState with "closed" and is never
        // forwarded.
        PlaybackUtils.throwState("closed");
    }

    public final HttpStreamCodec sink;
    public boolean closed;
}
