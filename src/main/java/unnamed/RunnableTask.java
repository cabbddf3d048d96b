/*
 * Wraps a Runnable as a TaskBase with a sequence number and blocking flag. run delegates to it,
 * and toString shows its class, hex address, sequence and mode.
 */
package unnamed;

public final class RunnableTask extends TaskBase {

    public final Runnable runnable;

    public RunnableTask(Runnable task, long sequence, boolean blocking) {
        super(sequence, blocking);
        this.runnable = task;
    }

    @Override
    public final void run() {
        runnable.run();
    }

    @Override
    public final String toString() {
        return "Task[" + runnable.getClass().getSimpleName() +
                '@' + TextViewHelperBase.hexAddress(runnable) +
                ", " + sequence +
                ", " + (blocking ? "Blocking" : "Non-blocking") +
                ']';
    }

}
