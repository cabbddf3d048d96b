package unnamed;

import java.util.HashSet;

/**
 * Keeps every created instance in a static set.
 */
public final class InstanceRegistry {
    /**
     * Every constructor call adds the new instance, and nothing here removes it.
     */
    public static final HashSet<Object> REGISTRY = new HashSet<>();

    public InstanceRegistry() {
        REGISTRY.add(this);
    }
}
