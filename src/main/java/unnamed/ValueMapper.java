/*
 * One-argument mapping from object to object, with equals declared again.
 */
package unnamed;

import javax.annotation.CheckForNull;

public interface ValueMapper {
    Object apply(Object obj);

    @Override
    boolean equals(@CheckForNull Object obj);
}
