/*
 * Exposes a shared default value; class initialization also reads InitMarker.value.
 */
package unnamed;

public abstract class Defaults {
   public static final SharedValue defaultValue = SharedValue.DEFAULT;

   static {
      int marker = InitMarker.value;
   }
}
