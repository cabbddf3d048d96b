package unnamed;

/**
 * Callback that turns one input object into a result.
 */
public interface Processor extends Callback {
    Object process(Object input);
}
