/*
 * Mutable serializable holder of one float; toString prints just the value.
 */
package unnamed;

import java.io.Serializable;

public final class FloatWrapper implements Serializable {
    public float value;

    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
