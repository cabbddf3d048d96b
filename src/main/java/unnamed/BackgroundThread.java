/*
 * Runs the held Task once when the thread is started and discards whatever the task returns.
 */
package unnamed;

/**
 * A thread that runs one Task (kotlin thread { }); callers start it themselves.
 */
public final class BackgroundThread extends Thread {
    public final Task task;

    public BackgroundThread(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.run();
    }
}
