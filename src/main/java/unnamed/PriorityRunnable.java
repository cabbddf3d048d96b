/*
 * Runs a wrapped Runnable in one of three ways, chosen by mode. Mode 0 catches and logs any
 * Exception, mode 1 runs the task plainly, and any other mode first sets the calling thread's
 * priority to 0 and then runs the task. Only mode 1 delegates toString to the task.
 */
package unnamed;

public final class PriorityRunnable implements Runnable {
    public final byte mode;
    public final Runnable task;

    public PriorityRunnable(Runnable runnable, byte b) {
        this.mode = b;
        this.task = runnable;
    }

    @Override
    public final void run() {
        byte b = this.mode;
        Runnable runnable = this.task;
        switch (b) {
            case 0:
                try {
                    runnable.run();
                    return;
                } catch (Exception e2) {
                    AppLogger.error("Executor", "Background execution failure.", e2);
                    return;
                }
            case 1:
               runnable.run();
                return;
            default:
                // Process.setThreadPriority changes the thread running this wrapper, and that
                // change remains after the task finishes.
                android.os.Process.setThreadPriority(0); 
                runnable.run();
                return;
        }
    }

    @Override
    public final String toString() {
        switch (this.mode) {
            case 1:
                return this.task.toString();
            default:
                return super.toString();
        }
    }
}
