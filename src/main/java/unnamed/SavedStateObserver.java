/*
 * Lifecycle observer that links one key's result callback in a ResultRegistry to its owner's
 * lifecycle. ON_START registers the callback and parser under key and delivers results already
 * waiting. ON_STOP removes only the callback, ON_DESTROY unregisters the key, and other events are
 * ignored.
 */
package unnamed;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SavedStateObserver implements LifecycleStateObserver {
    public final ResultRegistry registry;
    public final String key;
    public final ResultCallback callback;
    public final ResultParser lifecycleOwner;

    public SavedStateObserver(ResultRegistry registry, String key, ResultCallback callback, ResultParser lifecycleOwner) {
        this.registry = registry;
        this.key = key;
        this.callback = callback;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public final void onStateChanged(LifecycleSource source, LifecycleEvent event) {
        ResultRegistry registry = this.registry;
        String key = this.key;
        if (LifecycleEvent.ON_START == event) {
            Map map = registry.callbacks;
            Bundle bundle = registry.pendingResults;
            LinkedHashMap linkedHashMap = registry.parsedResults;
            ResultCallback callback = this.callback;
            ResultParser lifecycleOwner = this.lifecycleOwner;
            map.put(key, new CallbackEntry(callback, lifecycleOwner));
            // A parsed result waiting under key is delivered once and then removed.
            if (linkedHashMap.containsKey(key)) {
                Object obj = linkedHashMap.get(key);
                linkedHashMap.remove(key);
                callback.onResult(obj);
            }
            // A raw result in the pending Bundle is removed, parsed from its data and resultCode,
            // then delivered; one start can deliver both kinds of result.
            ResultData unsafeResultCompat = (ResultData) ActivityUtils.getFromBundle(key, bundle);
            if (unsafeResultCompat != null) {
                bundle.remove(key);
                int i = unsafeResultCompat.resultCode;
                callback.onResult(lifecycleOwner.parseResult(unsafeResultCompat.data, i));
                return;
            }
            return;
        }
        if (LifecycleEvent.ON_STOP == event) {
            // The key stays registered; only its callback is removed.
            registry.callbacks.remove(key);
            return;
        }
        if (LifecycleEvent.ON_DESTROY == event) {
            registry.unregister(key);
        }
    }
}
