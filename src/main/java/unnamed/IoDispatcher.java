/*
 * Singleton dispatcher that hands every runnable to the shared scheduler and does not consult the
 * context argument.
 */
package unnamed;

public final class IoDispatcher extends BaseDispatcher {
    public static final IoDispatcher INSTANCE;

    static {
        INSTANCE = new IoDispatcher();
    }

    @Override
    public final void dispatch(ExecutionContext context, Runnable runnable) {
        SharedScheduler.INSTANCE.scheduler.dispatch(runnable, true);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }

    @Override
    public final BaseDispatcher limitedParallelism(int i) {
        ParallelismChecks.checkParallelism(i);
        // A cap of at least POOL_SIZE returns this same instance. Smaller caps, once checked
        // above, go to the base implementation.
        if (i >= SchedulerConstants.POOL_SIZE) {
            return this;
        }
        return super.limitedParallelism(i);
    }
}
