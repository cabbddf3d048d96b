/*
 * Wraps a Play services Status as a StatusException without adding behaviour.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class StatusResultException extends StatusException {
    public StatusResultException(Status status) {
        super(status);
    }
}
