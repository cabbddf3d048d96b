/*
 * Pairs a string key with a byte array and compares by value. equals requires the exact same
 * class, an equal id and element-wise equal bytes. hashCode mixes the id's hash with
 * Arrays.hashCode of the bytes, so equal objects hash alike.
 */
package unnamed;

import java.util.Arrays;

public final class KeyedBytes extends TaggedFrame {
    public final byte[] bytes;

    public KeyedBytes(String key, byte[] bytes) {
        super(key);
        this.bytes = bytes;
    }

    @Override
    public final boolean equals(Object object) {
        if (this != object) {
            if (object != null) {
                Class<?> otherClass = object.getClass();
                // An exact class match means other TaggedFrame types never equal this one, even
                // with the same id.
                if (KeyedBytes.class == otherClass) {
                    KeyedBytes other = (KeyedBytes) object;
                    if (id.equals(other.id) && Arrays.equals(this.bytes, other.bytes)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        int result = KeyFormatter.combineHash(527, this.id, 31);
        result = Arrays.hashCode(this.bytes) + result;
        return result;
    }

}
