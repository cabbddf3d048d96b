/*
 * Builds the standard Base64 alphabet's byte table once, when the class is first loaded.
 */
package unnamed;

public abstract class Base642 {
	public static final byte[] standardAlphabet;

	static {
		Lazy lazy = Lazy.INSTANCE;
		standardAlphabet = Base64Factory.create("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").bytes;
		Base64Factory.create("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
	}
}
