package unnamed;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Schedules a command repeatedly on the scheduler's ScheduledExecutorService, using the stored
 * initial delay, interval and unit. The command is wrapped in a ScheduledRunnable together with
 * the supplied holder; mode 0 schedules at a fixed rate and any other mode with a fixed delay.
 */
public final class PeriodicTask implements FutureScheduler {
    public final byte mode;
    public final DelegatingScheduler scheduler;
    public final Runnable command;
    public final long initialDelay;
    public final long interval;
    public final TimeUnit unit;

    public PeriodicTask(DelegatingScheduler scheduler, Runnable runnable, long initialDelay, long interval, TimeUnit timeUnit, byte b) {
        this.mode = b;
        this.scheduler = scheduler;
        this.command = runnable;
        this.initialDelay = initialDelay;
        this.interval = interval;
        this.unit = timeUnit;
    }

    @Override // unnamed.FutureScheduler
    public final ScheduledFuture schedule(MultiTypeHolder multiTypeHolder) {
        switch (this.mode) {
            case 0:
                // Fixed rate counts from the start: with delay 1 and interval 5 seconds, runs are
                // due at 1, 6 and 11 seconds; a slow run delays the next one but never overlaps
                // it.
                return this.scheduler.scheduledExecutor.scheduleAtFixedRate(new ScheduledRunnable(this.scheduler, this.command, multiTypeHolder, (byte) 0), this.initialDelay, this.interval, this.unit);
            default:
                // Fixed delay counts from the end of each run: a 2 second run with interval 5 puts
                // the next start 7 seconds after the previous one.
                return this.scheduler.scheduledExecutor.scheduleWithFixedDelay(new ScheduledRunnable(this.scheduler, this.command, multiTypeHolder, (byte) 2), this.initialDelay, this.interval, this.unit);
        }
    }
}
