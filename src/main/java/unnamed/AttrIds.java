/*
 * Exposes a single attribute id in a shared public static array.
 */
package unnamed;

public abstract class AttrIds {
    public static final int[] ATTRS = {2130969548};
}
