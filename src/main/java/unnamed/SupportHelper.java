/*
 * Base helper whose slot and host fields hold different types per constructor. The no-argument
 * form fills both with SparseIntArrays for span caching; the Context form keeps the context in
 * slot for wrapping menu items; the CompatDelegate form keeps the delegate in host and a broadcast
 * receiver in slot. Subclasses supply the filter, span count and change handler, and may override
 * getSpanSize.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.util.SparseIntArray;
import android.view.MenuItem;

public abstract class SupportHelper {
    public Object slot;
    public Object host;

    public SupportHelper() {
        this.slot = new SparseIntArray();
        this.host = new SparseIntArray();
    }

    public void unregisterReceiver() {
        // The receiver is dropped even when unregistering throws IllegalArgumentException, which
        // the platform raises for a receiver it does not hold.
        ModeChangeReceiver act = (ModeChangeReceiver) this.slot;
        if (act != null) {
            try {
                ((CompatDelegate) this.host).context.unregisterReceiver(act);
            } catch (IllegalArgumentException ignored) {
            }
            this.slot = null;
        }
    }

    public MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof WrappableMenuItem) {
            WrappableMenuItem supportItem = (WrappableMenuItem) menuItem;
            CompactMap cache = (CompactMap) this.host;
            // Wrappers are cached per item in a lazily created CompactMap, so repeated calls
            // return the same wrapper.
            if (cache == null) {
                cache = new CompactMap(0);
                this.host = cache;
            }
            MenuItem menuItem2 = (MenuItem) cache.get(supportItem);
            if (menuItem2 == null) {
                menuItem2 = new WrappedMenuItem((Context) this.slot, supportItem);
                ((CompactMap) this.host).put(supportItem, menuItem2);
            }
            return menuItem2;
        }
        return menuItem;
    }

    public int countRows(int position, int spanSize) {
        int spanG = getSpanSize(position);
        int s = 0;
        int res = 0;
        // Replays rows from position 0: a row closes when the sum hits spanSize exactly, or
        // overflows and the overflowing item opens the next row. With every span 1, spanSize 3 and
        // position 4, one row closes after item 2 and s ends at 1, so the result is row 1.
        for (int i = 0; i < position; i++) {
            int spanI = getSpanSize(i);
            s += spanI;
            if (s == spanSize) {
                res++;
                s = 0;
            } else if (s > spanSize) {
                res++;
                s = spanI;
            }
        }
        return s + spanG > spanSize ? res + 1 : res;
    }

    public int remainderSpan(int position, int spanCount) {
        int spanSize = getSpanSize(position);
        // A full-width item always starts its row, at span 0.
        if (spanSize == spanCount) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < position; i++) {
            int size = getSpanSize(i);
            result += size;
            if (result == spanCount) {
                result = 0;
            } else if (result > spanCount) {
                result = size;
            }
        }
        // With spans of 1 and spanCount 3, position 4 ends the loop at 1 and returns 1; an item
        // that would not fit wraps, so it returns 0.
        return spanSize + result <= spanCount ? result : 0;
    }

    public int getSpanSize(int position) {
        return 1;
    }

    public void clearSpanCache() {
        ((SparseIntArray) this.slot).clear();
    }

    public void register() {
        unregisterReceiver();
        IntentFilter intentFilter = buildFilter();
        // unregisterReceiver has already cleared slot, so a filter with no actions leaves nothing
        // registered, and otherwise a new receiver is created each time.
        if (intentFilter.countActions() == 0) {
            return;
        }
        ModeChangeReceiver act = (ModeChangeReceiver) this.slot;
        if (act == null) {
            act = new ModeChangeReceiver(this, (byte) 0);
            this.slot = act;
        }
        ((CompatDelegate) this.host).context.registerReceiver(act, intentFilter);
    }

    public SupportHelper(Context context) {
        this.slot = context;
    }

    public SupportHelper(CompatDelegate delegate) {
        this.host = delegate;
    }

    public abstract IntentFilter buildFilter();

    public abstract int getSpanCount();

    public abstract void onChanged();
}
