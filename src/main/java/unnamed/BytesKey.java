/*
 * A key made of a tag, an offset, a length and a byte array. Equality and hashing use the array's
 * content, so keys over equal bytes match in hash-based collections.
 */
package unnamed;

import java.util.Arrays;

public final class BytesKey {
    public final int tag;
    public final int offset;
    public final int length;
    public final byte[] data;

    public BytesKey(int tag, int offset, int length, byte[] data) {
        this.tag = tag;
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || BytesKey.class != obj.getClass()) {
            return false;
        }
        BytesKey bytesKey = (BytesKey) obj;
        // The whole data array is compared by content, not only the offset..length slice.
        return this.tag == bytesKey.tag && this.offset == bytesKey.offset && this.length == bytesKey.length && Arrays.equals(this.data, bytesKey.data);
    }

    @Override
    public final int hashCode() {
        // Folds the tag, the array content hash, offset and length with multiplier 31, the same
        // fields equals compares.
        return ((((this.tag * 31) + Arrays.hashCode(this.data)) * 31 + this.offset) * 31) + this.length;
    }
}
