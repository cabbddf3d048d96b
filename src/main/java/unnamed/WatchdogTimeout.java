/*
 * Keeps pending timeouts in one static linked list behind a sentinel head, ordered by time
 * remaining and guarded by a single ReentrantLock. scheduleTimeout turns the timeout or deadline
 * into an absolute deadline, inserts the node in order, and signals the condition when the node
 * becomes first. cancelScheduled unlinks it again. The first schedule creates the sentinel and
 * starts a daemon watchdog thread. Calls must pair: scheduling a node that is already queued
 * throws IllegalStateException.
 */
package unnamed;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class WatchdogTimeout extends TimeoutPolicy {

    public static final Condition condition;
    public static final char CHECK_INTERVAL_CHAR = '\uea60';
    public static final ReentrantLock lock;
    /**
     * Equals 60 seconds expressed in nanoseconds.
     */
    public static final long TIMEOUT_NANOS;
    public static WatchdogTimeout head;
    public boolean inQueue;
    public WatchdogTimeout next;
    public long deadlineNanos;

    static {
        ReentrantLock newLock = new ReentrantLock();
        lock = newLock;
        Condition newCondition = newLock.newCondition();
        newCondition.getClass();
        condition = newCondition;
        TIMEOUT_NANOS = 60000000000L;
    }

    public void timedOut() {}

    public final void scheduleTimeout() {
        long j = this.timeoutNanos;
        boolean hasDeadline = this.hasDeadline;
        // A node with neither a timeout nor a deadline is never queued, and the call returns
        // without locking.
        if (j != 0 || hasDeadline) {
            ReentrantLock reentrantLock = lock;
            reentrantLock.lock();
            try {
                if (!this.inQueue) {
                    this.inQueue = true;
                    // Creating the sentinel and starting the watchdog thread happen once, under
                    // the lock, so only one thread is ever started.
                    if (head == null) {
                        WatchdogTimeout watchdogTimeout = new WatchdogTimeout();
                        head = watchdogTimeout;
                        WatchdogThread watchdog = new WatchdogThread("Okio Watchdog");
                        watchdog.setDaemon(true);
                        watchdog.start();
                    }
                    long nanoTime = System.nanoTime();
                    if (j != 0 && hasDeadline) {
                        // When both a timeout and a deadline are set, the sooner one wins. A 5 s
                        // timeout with a deadline 3 s away gives now + 3 s.
                        this.deadlineNanos = Math.min(j, deadlineNanoTime() - nanoTime) + nanoTime;
                    } else if (j != 0) {
                        this.deadlineNanos = j + nanoTime;
                    } else if (hasDeadline) {
                        this.deadlineNanos = deadlineNanoTime();
                    } else {
                        throw new AssertionError();
                    }
                    long remainingNanos = this.deadlineNanos - nanoTime;
                    WatchdogTimeout watchdog_node2 = head;
                    watchdog_node2.getClass();
                    // the queue is kept sorted by remaining time, soonest first
                    while (true) {
                        WatchdogTimeout watchdog_node3 = watchdog_node2.next;
                        // The walk stops before the first node with strictly more time remaining.
                        // Nodes with equal deadlines therefore keep their scheduling order.
                        if (watchdog_node3 == null || remainingNanos < watchdog_node3.deadlineNanos - nanoTime) {
                            break;
                        }
                        watchdog_node2 = watchdog_node3;
                    }
                    this.next = watchdog_node2.next;
                    watchdog_node2.next = this;
                    // Only a node inserted directly after the sentinel changes the earliest
                    // deadline, so only that case wakes the waiting thread.
                    if (watchdog_node2 == head) {
                        condition.signal();
                    }
                    return;
                }
                throw new IllegalStateException("Unbalanced enter/exit");
            } finally {
                reentrantLock.unlock();
            }
        }
    }

    public final boolean cancelScheduled() {
        ReentrantLock reentrantLock = lock;
        reentrantLock.lock();
        try {
            // A node that is not queued returns false without touching the list.
            if (!this.inQueue) {
                return false;
            }
            this.inQueue = false;
            WatchdogTimeout watchdog_node = head;
            while (watchdog_node != null) {
                WatchdogTimeout watchdog_node2 = watchdog_node.next;
                // A node found in the list is unlinked and false is returned. true is returned
                // only when the node was marked queued but was no longer in the list.
                if (watchdog_node2 == this) {
                    watchdog_node.next = this.next;
                    this.next = null;
                    return false;
                }
                watchdog_node = watchdog_node2;
            }
            return true;
        } finally {
            reentrantLock.unlock();
        }
    }
}
