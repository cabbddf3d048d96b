/*
 * Fields are final and neither equals nor hashCode is defined, so two triples with the same values
 * still compare by identity.
 */
package unnamed;

/**
 * Three values kept together (a Kotlin Triple). The editor's crop chips use it as (label, aspect,
 * preview aspect); ViewUtils keeps a row's layout, icon and label in it.
 */
public final class Triple<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    public Triple(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
