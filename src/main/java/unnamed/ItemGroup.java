/*
 * Base class for a named group of items with a boolean flag.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public abstract class ItemGroup {
    public final boolean flag;
    public final String name;
    public final List items;

    public ItemGroup(String name, List list, boolean z) {
        this.name = name;
        // This is a read-only view, so later changes made through the original list still show.
        this.items = Collections.unmodifiableList(list);
        this.flag = z;
    }

    public Object self() {
        return this;
    }
}
