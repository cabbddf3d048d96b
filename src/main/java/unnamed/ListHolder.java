/*
 * A single public, unsynchronized Object slot that lets a method and the lambdas it creates share
 * one value they can reassign.
 */
package unnamed;

/**
 * A mutable object reference shared between a method and the lambdas it creates (kotlin
 * Ref.ObjectRef); also called AdapterRef, ValueHolder and ObjectHolder by some callers.
 */
public final class ListHolder implements java.io.Serializable {
    public Object value;
}
