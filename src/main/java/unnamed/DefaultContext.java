/*
 * Abstract subclass of AvatarCache that adds no members of its own.
 */
package unnamed;

public abstract class DefaultContext extends AvatarCache {
}
