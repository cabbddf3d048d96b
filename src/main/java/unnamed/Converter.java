/*
 * Two-method contract: apply builds an object from a Provider and some state, and encode maps a
 * value.
 */
package unnamed;

public interface Converter {
  Object apply(Provider context, Object appState);

  Object encode(Object value);
}
