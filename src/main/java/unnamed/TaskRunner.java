/*
 * Schedules tasks from many TaskQueues onto threads of a backend executor. readyQueues holds idle
 * queues that have pending tasks; nextTask takes the first due head task and moves its queue to
 * executingQueues, and if nothing is due it lets one thread wait on this monitor until the
 * earliest start time. runTask runs a task, and endTask either reschedules it or returns its queue
 * to readyQueues. The lists and flags are guarded by this object's monitor, and because nextTask
 * and scheduleQueue call wait or notify, callers must hold that lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

public final class TaskRunner {
    public static final TaskRunner SHARED;
    public static final Logger LOGGER;
    public final TaskBackend backend;
    public final TaskRunnable runnable;
    public final ArrayList readyQueues;
    public final ArrayList executingQueues;
    public int queueCounter;
    public boolean awaiting;
    public long nextWakeTime;

    public TaskRunner(TaskBackend backend) {
        this.backend = backend;
        // Queue ids start at 10000, and newQueue increments the counter under the lock, so
        // concurrent callers never get the same id.
        this.queueCounter = 10000;
        this.executingQueues = new ArrayList();
        this.readyQueues = new ArrayList();
        this.runnable = new TaskRunnable(this, (byte) 10);
    }

    public final TaskQueue newQueue() {
        int id;
        synchronized (this) {
            id = this.queueCounter++;
        }
        return new TaskQueue(this, KeyFormatter.join(id, "Q"));
    }

    public final TaskItem nextTask() {
        byte[] empty = ContentLengths.EMPTY;

        while (!this.readyQueues.isEmpty()) {
            List readyQueues = this.readyQueues;
            boolean mustScheduleAnotherEventually = false;
            long now = System.nanoTime();
            long waitTimeNanos = Long.MAX_VALUE;
            TaskItem readyTask = null;
            Iterator iterator = readyQueues.iterator();

            TaskQueue queue;
            TaskItem candidate;
            while (iterator.hasNext()) {
                queue = (TaskQueue) iterator.next();
                // Every queue in readyQueues has a non-empty futureTasks, because a queue is only
                // added when it has tasks and emptied queues are removed on interrupt.
                candidate = (TaskItem) queue.futureTasks.get(0);
                // Negative delays are clamped to 0, so a task due 5 ns ago counts as due now.
                long candidateDelay = Math.max(0L, candidate.nextExecuteNs - now);
                if (candidateDelay > 0L) {
                    waitTimeNanos = Math.min(candidateDelay, waitTimeNanos);
                } else if (readyTask != null) {
                    mustScheduleAnotherEventually = true;
                    break;
                } else {
                    readyTask = candidate;
                }
            }

            if (readyTask != null) {
                byte[] emptyBytes = ContentLengths.EMPTY;
                readyTask.nextExecuteNs = -1L;
                queue = readyTask.queue;
                queue.futureTasks.remove(readyTask);
                // Moving the queue to executingQueues holds back its later tasks until endTask,
                // since scheduleQueue leaves queues with an active task alone.
                this.readyQueues.remove(queue);
                queue.activeTask = readyTask;
                this.executingQueues.add(queue);
                // Another runnable is started when a second task is due, or when no thread is
                // waiting but ready queues remain, so some thread will wait for them.
                if (mustScheduleAnotherEventually || !this.awaiting && !this.readyQueues.isEmpty()) {
                    ((ThreadPoolExecutor) this.backend.executor).execute(this.runnable);
                }

                return readyTask;
            }

            if (this.awaiting) {
                // Another thread is already waiting, and it is woken only if this wait would end
                // sooner; for example, its wake is 5 ms away and this task is due in 2 ms.
                if (waitTimeNanos < this.nextWakeTime - now) {
                    notify();
                }

                return null;
            }

            this.awaiting = true;
            this.nextWakeTime = now + waitTimeNanos;

            try {
                // Splits the wait into milliseconds and leftover nanoseconds for wait(long, int):
                // 2,500,000 ns becomes 2 ms plus 500,000 ns.
                long delay = waitTimeNanos / 1000000L;
                long ns = waitTimeNanos - 1000000L * delay;
                if (delay > 0L || waitTimeNanos > 0L) {
                    wait(delay, (int) ns);
                }
            } catch (InterruptedException e) {
                // On interrupt every queue is cancelled, and the loops run backward so that
                // removing by index does not skip entries.
                for (int i = this.executingQueues.size() - 1; i >= 0; i--) {
                    ((TaskQueue) this.executingQueues.get(i)).cancelAll();
                }

                for (int i = this.readyQueues.size() - 1; i >= 0; i--) {
                    queue = (TaskQueue) this.readyQueues.get(i);
                    queue.cancelAll();
                    if (queue.futureTasks.isEmpty()) {
                        this.readyQueues.remove(i);
                    }
                }
            } finally {
                this.awaiting = false;
            }
        }

        return null;
    }

    public final void scheduleQueue(TaskQueue queue) {
        byte[] empty = ContentLengths.EMPTY;
        // A queue with a running task is left as it is, because endTask re-adds it when the task
        // finishes.
        if (queue.activeTask == null) {
            if (!queue.futureTasks.isEmpty()) {
                if (!this.readyQueues.contains(queue)) {
                    this.readyQueues.add(queue);
                }
            } else {
                this.readyQueues.remove(queue);
            }
        }

        // A waiting thread is woken to rescan; otherwise a new runnable is sent to the executor.
        if (this.awaiting) {
            notify();
        } else {
            ((ThreadPoolExecutor) this.backend.executor).execute(this.runnable);
        }
    }

    public final void runTask(TaskItem task) {
        byte[] empty = ContentLengths.EMPTY;
        Thread currentThread = Thread.currentThread();
        String oldName = currentThread.getName();
        // The thread carries the task's name while it runs and gets its old name back on both the
        // normal and the throwing path.
        currentThread.setName(task.name);

        long delayNanos;
        try {
            delayNanos = task.runOnce();
        } catch (Throwable e) {
            synchronized (this) {
                this.endTask(task, -1L);
            }
            currentThread.setName(oldName);
            throw e;
        }
        synchronized (this) {
            this.endTask(task, delayNanos);
        }
        currentThread.setName(oldName);
    }

    public final void endTask(TaskItem task, long delayNanos) {
        byte[] empty = ContentLengths.EMPTY;
        TaskQueue queue = task.queue;
        // The task must be the queue's active task, or the check fails with an illegal state.
        if (queue.activeTask == task) {
            boolean cancelActiveTask = queue.cancelRequested;
            queue.cancelRequested = false;
            queue.activeTask = null;
            this.executingQueues.remove(queue);
            // The task is rescheduled only when runOnce returned a delay other than -1, no cancel
            // was requested while it ran and the queue is not shut down; cancelRequested is reset
            // either way.
            if (delayNanos != -1L && !cancelActiveTask && !queue.shutdown) {
                queue.reschedule(task, delayNanos, true);
            }

            if (!queue.futureTasks.isEmpty()) {
                this.readyQueues.add(queue);
            }
            return;
        }
        PlaybackUtils.throwIllegalState("Check failed.");
    }

    static {
        // The shared runner's threads come from a NamedThreadFactory named with the ContentLengths
        // prefix followed by " TaskRunner".
        String name = KeyFormatter.concat(new StringBuilder(), ContentLengths.PREFIX, " TaskRunner");
        NamedThreadFactory threadFactory = new NamedThreadFactory(name, true);
        TaskBackend factory = new TaskBackend(threadFactory);
        SHARED = new TaskRunner(factory);
        Logger logger = Logger.getLogger(TaskRunner.class.getName());
        LOGGER = logger;
    }
}
