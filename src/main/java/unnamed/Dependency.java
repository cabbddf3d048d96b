/*
 * Value object for one dependency on a ComponentKey, compared and hashed by the key, type and
 * injection flag. toString prints type 1 as required, 0 as optional and any other value as set,
 * and prints the flag as provider or direct.
 */
package unnamed;

public final class Dependency {
  public final ComponentKey anInterface;
  public final byte type;
  public final boolean injection;

  /**
   * type is narrowed to a byte; any non-zero i turns injection on.
   */
  public Dependency(ComponentKey anInterface, int type, int i) {
    this.anInterface = anInterface;
    this.type = (byte) type;
    this.injection = i != 0;
  }

  public Dependency(int type, int i, Class clazz) {
    this(ComponentKey.of(clazz), type, i);
  }

  /**
   * Required (type 1) and direct (injection off).
   */
  public static Dependency ofClass(Class clazz) {
    return new Dependency(1, 0, clazz);
  }

  @Override
  public final boolean equals(Object object) {
    if (object instanceof Dependency) {
      Dependency dependency = (Dependency) object;
      return anInterface.equals(dependency.anInterface) &&
          type == dependency.type &&
          injection == dependency.injection;
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Mixes the same three fields that equals compares, multiplying by 1000003 between them.
    return ((((anInterface.hashCode() ^ 1000003) * 1000003)
        ^ type) * 1000003)
        ^ (injection ? 1 : 0);
  }

  private static String injectionName(int injection) {
    switch (injection) {
      case 0: return "direct";
      case 1: return "provider";
      case 2: return "deferred";
      default: throw new AssertionError(KeyFormatter.join(injection, "Unsupported injection: "));
    }
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder("Dependency{anInterface=").append(anInterface).append(", type=")
        .append(type == 1 ? "required" : type == 0 ? "optional" : "set")
        .append(", injection=");
    return KeyFormatter.finish(
        builder,
        injectionName(this.injection ? 1 : 0),
        "}");
  }
}
