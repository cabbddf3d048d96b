/*
 * A singleton: the private constructor leaves INSTANCE as the only value, so callers can compare
 * results by identity.
 */
package unnamed;

/**
 * The single "no result" value a lambda returns (kotlin Unit); also called UnitResult, UnitValue
 * and NoValue by some callers.
 */
public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
