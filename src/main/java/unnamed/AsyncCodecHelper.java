/*
 * Wraps a MediaCodec and the HandlerThread that serves it, with a condition used to block the
 * caller and a slot for an exception raised on the worker side. flushSync is a blocking round
 * trip: it clears the handler's queue, closes the condition, posts message 3 and waits until the
 * condition's isOpen flag turns true again. maybeThrowError passes a stored exception back to the
 * calling thread. A static pool recycles CodecBuffer objects across instances.
 */
package unnamed;

import android.media.MediaCodec;
import android.os.HandlerThread;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicReference;

public final class AsyncCodecHelper {
    /**
     * Spare CodecBuffer objects, shared by all instances; obtain locks on this deque itself, takes
     * from the head and allocates only when it is empty.
     */
    public static final ArrayDeque POOL = new ArrayDeque();
    public static final Object POOL_LOCK = new Object();
    public boolean flushOnStart;
    public Handler2 handler;
    public final MediaCodec mediaCodec;
    public final Condition2 mediaCodecOperationCondition;
    /**
     * Holds at most one pending RuntimeException; maybeThrowError clears it as it reads it, so
     * each stored exception is thrown once.
     */
    public final AtomicReference pendingRuntimeException;
    public final HandlerThread workingThread;

    public AsyncCodecHelper(MediaCodec mediaCodec, HandlerThread handlerThread) {
        Condition2 condition2 = new Condition2();
        this.mediaCodec = mediaCodec;
        this.workingThread = handlerThread;
        this.mediaCodecOperationCondition = condition2;
        this.pendingRuntimeException = new AtomicReference();
    }

    public static CodecBuffer obtain() {
        CodecBuffer codecBuffer;
        ArrayDeque arrayDeque = POOL;
        synchronized (arrayDeque) {
            codecBuffer = arrayDeque.isEmpty() ? new CodecBuffer() : (CodecBuffer) arrayDeque.removeFirst();
        }
        return codecBuffer;
    }

    /**
     * Does nothing unless flushOnStart is set, and then handler must be non-null or the getClass
     * check throws NullPointerException.
     */
    public final void flushSync() {
        if (this.flushOnStart) {
            try {
                Handler2 handler2 = this.handler;
                handler2.getClass();
                // Drops every queued callback and message first, so work posted before the flush
                // cannot run after it.
                handler2.removeCallbacksAndMessages(null);
                Condition2 condition2 = this.mediaCodecOperationCondition;
                synchronized (condition2) {
                    // Closed before the message is sent, so the wait below cannot be satisfied by
                    // an open state left over from earlier.
                    condition2.isOpen = false;
                }
                Handler2 handler3 = this.handler;
                handler3.getClass();
                handler3.obtainMessage(3).sendToTarget();
                synchronized (condition2) {
                    // The loop re-checks the flag, so a spurious wakeup does not end the wait
                    // early.
                    while (!condition2.isOpen) {
                        condition2.wait();
                    }
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag before wrapping the exception, so callers further up
                // can still see the interrupt.
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    public final void maybeThrowError() {
        RuntimeException runtimeException = (RuntimeException) this.pendingRuntimeException.getAndSet(null);
        if (runtimeException != null) {
            throw runtimeException;
        }
    }
}
