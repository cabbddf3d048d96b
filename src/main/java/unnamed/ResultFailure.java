/*
 * Plain holder of a caught Throwable, so a failure can travel as a value.
 */
package unnamed;

/**
 * The failed outcome of a call that was caught instead of thrown (kotlin Result.Failure).
 */
public final class ResultFailure {
    public final Throwable exception;

    public ResultFailure(Throwable exception) {
        this.exception = exception;
    }
}
