/*
 * Pairs a string key with its own monitor object and a volatile slot for a cached instance.
 */
package unnamed;

public final class KeyedLock {
    public final String key;
    public final Object lock;
    public volatile CachedInstance cached;

    public KeyedLock(String str, CachedInstance c, Processor processor, CompletionCallback callback) {
        this.key = str;
        this.lock = new Object();
    }
}
