/*
 * Single-method callback that turns one input object into a result.
 */
package unnamed;

public interface Processor {
    Object process(Object input);
}
