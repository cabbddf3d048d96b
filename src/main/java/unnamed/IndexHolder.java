/*
 * Holds one mutable int, starting at 0, that several objects read and write.
 */
package unnamed;

/**
 * A mutable int shared between a method and the lambdas it creates (kotlin Ref.IntRef); also
 * called CounterRef by some callers.
 */
public final class IndexHolder implements java.io.Serializable {
    public int value;
}
