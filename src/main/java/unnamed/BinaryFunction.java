/*
 * Receives two arguments and returns one result; the player panel's sheet builders are called with
 * the sheet's layout and its dialog.
 */
package unnamed;

/**
 * A function of two arguments (kotlin Function2): the player panel's sheet builders take the sheet's
 * layout and its dialog.
 */
public interface BinaryFunction {
    Object invoke(Object first, Object second);
}
