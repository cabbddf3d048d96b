/*
 * Immutable value object holding an encoding name, with equality and hashing based only on that
 * name, so two instances with the same name are interchangeable as map keys.
 */
package unnamed;

public final class CharsetName {
    public final String name;

    public CharsetName(String name) {
        // A null name is rejected through a helper that throws; the throw null ends the branch so
        // the final field never stays unassigned.
        if (name != null) {
            this.name = name;
        } else {
            TaskDispatcher2.throwNullPointer("name is null");
            throw null;
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            return o instanceof CharsetName && name.equals(((CharsetName) o).name);
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        return name.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Encoding{name=\"");
        return KeyFormatter.appendAll(sb, name, "\"}");
    }
}
