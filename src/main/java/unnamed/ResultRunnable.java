/*
 * Carries a fixed result to a processor: whatever thread runs it calls process, and it does no
 * thread switching itself.
 */
package unnamed;

/**
 * Hands a background result to a processor on the thread that runs it (kind 1: the UI thread).
 */
public final class ResultRunnable implements Runnable {
    public final byte kind;
    public final Processor processor;
    public final Object result;

    public ResultRunnable(Processor processor, Object result, byte kind) {
        this.kind = kind;
        this.processor = processor;
        this.result = result;
    }

    @Override
    public final void run() {
        this.processor.process(this.result);
    }
}
