/*
 * Adapts a HostActivity to the fragment-host interfaces by forwarding view lookup, the view-model
 * store, the lifecycle and the saved-state registry to that activity. It also owns a
 * FragmentRegistry and a Handler made at construction.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.Window;

public final class ComponentHostDelegate extends ViewContainerHost implements ViewModelStoreHolder, LifecycleHolder, SavedStateHolder, FragmentAttachHandler {
    public final HostActivity activity;
    public final FragmentRegistry registry;
    public final HostActivity host;
    public final Handler handler;
    public final HostActivity owner;

    public ComponentHostDelegate(HostActivity activity) {
        super();
        this.activity = activity;
        // A no-argument Handler binds to the constructing thread's Looper, so this must be built
        // on a thread that has one.
        final Handler handler = new Handler();
        this.registry = new FragmentRegistry();
        // activity, host and owner all hold the same reference.
        this.host = activity;
        this.owner = activity;
        this.handler = handler;
    }

    @Override
    public final View findViewById(int id) {
        return this.activity.findViewById(id);
    }

    @Override
    public final boolean hasDecorView() {
        Window window = this.activity.getWindow();
        // peekDecorView returns the decor only if it already exists, without creating it; a
        // missing window also gives false.
        return (window != null && window.peekDecorView() != null);
    }

    @Override
    public final StateRegistry getSavedStateRegistry() {
        return (StateRegistry) this.activity.stateController.registry;
    }

    @Override
    public final void ensureViewModelStore() {
    }

    @Override
    public final ModelStore getViewModelStore() {
        return this.activity.getViewModelStore();
    }

    @Override
    public final androidx.lifecycle.a getLifecycle() {
        return this.activity.lifecycleRegistry;
    }
}
