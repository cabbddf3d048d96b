/*
 * An unchecked IllegalStateException subtype with no-argument, message, and message-plus-cause
 * constructors.
 */
package unnamed;

public final class PipelineStateException extends IllegalStateException {
    public PipelineStateException() {
    }

    public PipelineStateException(String message) {
        super(message);
    }

    public PipelineStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
