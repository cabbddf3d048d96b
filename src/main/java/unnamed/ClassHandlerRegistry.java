/*
 * Builds, at class load, a static ErrorHolder that maps three classes to encoder singletons.
 */
package unnamed;

import java.util.HashMap;

public abstract class ClassHandlerRegistry {
    public static final ErrorHolder handlerRegistry;

    static {
        HashMap hashMap = new HashMap<>();
        HashMap map = new HashMap<>();
        hashMap.put(ClassHandlerRegistry.class, RegistryEncoder.INSTANCE);
        map.remove(ClassHandlerRegistry.class);
        hashMap.put(EventRecord.class, EventRecordEncoder.INSTANCE);
        map.remove(EventRecord.class);
        hashMap.put(EventBatch.class, EventBatchEncoder.INSTANCE);
        map.remove(EventBatch.class);
        // Fresh copies of both maps are passed; the second map only ever sees removals, so it
        // stays empty.
        handlerRegistry = new ErrorHolder(new HashMap(hashMap), new HashMap(map), (byte) 5);
    }
}
