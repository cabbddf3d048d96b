/*
 * Class loading builds a TaskDispatcher2 and tests whether it is Serializable.
 */
package unnamed;

import java.io.Serializable;

public final class SerializableCheck {

    static {
        Object probe = new TaskDispatcher2((byte) 14);
        boolean serializable = probe instanceof Serializable;
    }
}
