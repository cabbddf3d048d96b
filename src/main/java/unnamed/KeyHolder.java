/*
 * Wraps a key with a CounterState and a released flag. equals and hashCode look only at the key,
 * so holders of equal keys match, and a null key makes both throw NullPointerException.
 */
package unnamed;

public final class KeyHolder {
    public CounterState state;
    public final Object key;
    public boolean released;


    public KeyHolder(Object obj) {
        this.key = obj;
        this.state = new CounterState((byte) 2);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || KeyHolder.class != obj.getClass()) {
            return false;
        }

        return this.key.equals(((KeyHolder) obj).key);
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }
}
