/*
 * Holds a single ResourceEntry reference, fixed at construction.
 */
package unnamed;

public final class ResourceHolder {
    public final ResourceEntry resource;

    public ResourceHolder(ResourceEntry entry) {
        this.resource = entry;
    }
}
