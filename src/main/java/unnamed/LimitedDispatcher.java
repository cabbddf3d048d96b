/*
 * Caps how many tasks run at once on top of another dispatcher. dispatch queues each runnable and,
 * only while the running-worker count is below parallelism, claims a slot and sends one WorkerTask
 * to the wrapped dispatcher. takeTask feeds queued runnables to that worker and gives the slot
 * back once the queue is empty. The count is read through Unsafe and changed through the updater,
 * both bound to one field.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import sun.misc.Unsafe;

public final class LimitedDispatcher extends BaseDispatcher implements DelaySupport {
    public static final AtomicIntegerFieldUpdater runningWorkersUpdater;
    public final int parallelism;
    public final TaskQueue queue;
    public final BaseDispatcher dispatcher;
    public final Object lock;
    private volatile int runningWorkers$volatile;
    public static final long runningWorkersOffset;

    static {
        runningWorkersUpdater = AtomicIntegerFieldUpdater.newUpdater(LimitedDispatcher.class, "runningWorkers$volatile");
        try {
            // Offset of the same field the updater uses, so Unsafe reads and updater writes see
            // one counter.
            runningWorkersOffset = UnsafeHolder.UNSAFE.objectFieldOffset(LimitedDispatcher.class.getDeclaredField("runningWorkers$volatile"));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    public LimitedDispatcher(BaseDispatcher i, int j) {
        super();
        int n;
        if ((i instanceof DelaySupport ? ((DelaySupport) i) : null) == null) {
            n = DelayDefaults.DEFAULT;
        }
        dispatcher = i;
        parallelism = j;
        queue = new TaskQueue();
        lock = new Object();
    }

    @Override
    public final void dispatch(ExecutionContext context, Runnable runnable) {
        queue.addLast(runnable);
        AtomicIntegerFieldUpdater runningWorkersUpdater2 = runningWorkersUpdater;
        Unsafe unsafe = UnsafeHolder.UNSAFE;
        final long runningWorkersOffset = LimitedDispatcher.runningWorkersOffset;
        // Lock-free early exit when all slots are taken; a running worker will pick up the queued
        // runnable.
        if (unsafe.getIntVolatile(this, runningWorkersOffset) >= parallelism) {
            return;
        }
        final Object lock = this.lock;
        final Unsafe lockedUnsafe = unsafe;
        final long runningWorkersOffset2 = runningWorkersOffset;
        synchronized (lock) {
            // Checked again under the lock, because another thread may have claimed the last slot
            // between the first read and this point.
            if (lockedUnsafe.getIntVolatile(this, runningWorkersOffset2) >= parallelism) {
                return;
            }
            runningWorkersUpdater2.incrementAndGet(this);
        }
        final Runnable takeTask = this.takeTask();
        if (takeTask != null) {
            this.dispatcher.dispatch(this, new WorkerTask(this, takeTask, (byte)6));
        }
    }

    @Override
    public final String toString() {
        return this.dispatcher + ".limitedParallelism(" + this.parallelism + ")";
    }

    public final Runnable takeTask() {
        while (true) {
            final Runnable runnable = (Runnable)this.queue.removeFirstOrNull();
            if (runnable != null) {
                return runnable;
            }
            final Object lock = this.lock;
            synchronized (lock) {
                // The slot is released and the queue is re-checked under the lock that dispatch
                // uses to claim a slot. If a runnable arrived in between, the slot is taken back
                // and the loop retries, so no queued task is left without a worker.
                LimitedDispatcher.runningWorkersUpdater.decrementAndGet(this);
                if (this.queue.getSize() == 0) {
                    return null;
                }
                LimitedDispatcher.runningWorkersUpdater.incrementAndGet(this);
            }
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable undeclared$) throws T {
        throw (T) undeclared$;
    }
}
