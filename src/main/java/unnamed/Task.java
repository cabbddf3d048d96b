/*
 * A callback that takes no argument and returns a result, often Unit.INSTANCE.
 */
package unnamed;

/**
 * A piece of work with no argument that gives a result (kotlin Function0).
 */
public interface Task {
    Object run();
}
