/*
 * Lets a lambda change a flag that its creator and the other lambdas sharing the same holder will
 * see.
 */
package unnamed;

/**
 * A mutable boolean shared between a method and the lambdas it creates (kotlin Ref.BooleanRef).
 */
public final class BooleanHolder implements java.io.Serializable {
    /**
     * Starts false; every holder of this object reads and writes the same field.
     */
    public boolean value;
}
