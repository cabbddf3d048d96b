/*
 * IOException that wraps a cause together with an integer error code.
 */
package unnamed;

import java.io.IOException;

public final class WrappedIoException extends IOException {
    public final int errorCode;

    public WrappedIoException(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }
}
