/*
 * Supplies a Bundle to a saved-state registry in one of two modes set by the constructor used.
 * Mode 1 registers itself and saves the class names in its LinkedHashSet under classes_to_restore,
 * in insertion order; mode 0 has MainActivity prepare its state and returns an empty bundle.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import ru.lorvilia.app.MainActivity;

public final class SavedStateRestorer implements StateBundleProvider {
    public final byte kind;
    public final Object value;

    public SavedStateRestorer(StateRegistry registry) {
        kind = 1;
        value = new LinkedHashSet();
        registry.registerProvider("androidx.savedstate.Restarter", this);
    }

    @Override
    public final Bundle saveState() {
        byte mode = kind;
        Object target = value;
        switch (mode) {
            case 0 -> {
                Bundle bundle = new Bundle();
                ((MainActivity) target).prepareStateSave();
                return bundle;
            }
            default -> {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("classes_to_restore", new ArrayList((LinkedHashSet) target));
                return bundle;
            }
        }
    }

    public SavedStateRestorer(MainActivity activity) {
        kind = 0;
        value = activity;
    }
}
