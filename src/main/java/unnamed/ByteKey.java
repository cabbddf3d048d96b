/*
 * Wraps an int, narrowed to a byte, as a key whose equality and hash depend only on that byte, and
 * lazily attaches one CachedDb built from the key itself; a shared zero instance is created when
 * the class loads.
 */
package unnamed;

public final class ByteKey {
    public static final ByteKey zero;
    public CachedDb cachedDb;
    public final byte value;

    static {
        zero = new ByteKey(0);
        KeyFormatter.of(0, 1, 2, 3, 4);
    }

    public ByteKey(int value) {
        // The cast keeps the low 8 bits, so 256 stores 0 and equals zero, and 200 stores -56.
        this.value = (byte) value;
    }

    // Created lazily on first access
    public final CachedDb getCachedDb() {
        CachedDb cachedDb = this.cachedDb;
        if (cachedDb != null) {
            return cachedDb;
        }
        CachedDb cachedDb2 = new CachedDb(this);
        this.cachedDb = cachedDb2;
        return cachedDb2;
    }

    @Override // java.lang.Object
    public final boolean equals(Object o) {
        if (this != o) {
            if (o == null || ByteKey.class != o.getClass()) {
                return false;
            }
            return this.value == ((ByteKey) o).value;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return (((527 + this.value) * 961 + 1) * 31 + 1) * 31;
    }
}
