/*
 * A page-change callback whose behaviour is chosen by the src byte given at construction. With 0
 * or 1 it forwards events to a Pager held in target. With 2 it fans each event out to a list of
 * callbacks held in target. Mode 0 tracks the selected page and refreshes the current item when
 * the state reaches 0. Mode 1 only reacts to selection, by moving focus. Each fan-out loop turns a
 * ConcurrentModificationException into an IllegalStateException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public final class CallbackDispatcher extends PageChangeCallback {
    /**
     * Fixed mode tag that every dispatch method switches on; a tag that a method has no case for
     * makes that event a no-op.
     */
    public final byte src;
    /**
     * Holds a Pager in modes 0 and 1, or an ArrayList of PageChangeCallback in mode 2, and is cast
     * to the matching type on each dispatch.
     */
    public final Object target;

    public CallbackDispatcher(Pager pager, byte b) {
        this.src = b;
        this.target = pager;
    }

    @Override // unnamed.PageChangeCallback
    public final void dispatchSelected(int i) {
        Object obj = this.target;
        switch (this.src) {
            case 0: {
                Pager pager = (Pager) obj;
                // The observer fires only on a real change, so selecting page 3 twice in a row
                // notifies once.
                if (pager.currentItem != i) {
                    pager.currentItem = i;
                    pager.itemObserver.onCurrentItemChanged();
                }
                break;
            }
            case 1: {
                Pager pager = (Pager) obj;
                // Focus is cleared first, and if the pager still reports focus afterwards, focus
                // is moved to contentView.
                pager.clearFocus();
                if (pager.hasFocus()) {
                    pager.contentView.requestFocus(2);
                }
                break;
            }
            // Any tag other than 0 or 1 reaches this branch, so mode 2 fans selection out to the
            // list.
            default:
                try {
                    ArrayList arrayList = (ArrayList) obj;
                    // The size is read once before the loop, and callbacks run in list order.
                    int size = arrayList.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        ((PageChangeCallback) arrayList.get(i2)).dispatchSelected(i);
                    }
                    break;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
        }
    }

    @Override // unnamed.PageChangeCallback
    public void dispatchStateChanged(int i) {
        Object obj = this.target;
        switch (this.src) {
            case 0:
                // Mode 0 refreshes the current item only for state 0, and every other state is
                // ignored.
                if (i == 0) {
                    ((Pager) obj).updateCurrentItem();
                }
                break;
            case 2:
                try {
                    ArrayList arrayList = (ArrayList) obj;
                    int size = arrayList.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        ((PageChangeCallback) arrayList.get(i2)).dispatchStateChanged(i);
                    }
                    break;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
        }
    }

    @Override // unnamed.PageChangeCallback
    public void dispatchScrolled(int i, float f, int i2) {
        switch (this.src) {
            case 2:
                try {
                    ArrayList arrayList = (ArrayList) this.target;
                    int size = arrayList.size();
                    for (int i3 = 0; i3 < size; i3++) {
                        ((PageChangeCallback) arrayList.get(i3)).dispatchScrolled(i, f, i2);
                    }
                    break;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
        }
    }

    /**
     * Builds the fan-out mode with an empty list whose initial capacity is 3, which callers fill
     * through target.
     */
    public CallbackDispatcher() {
        this.src = (byte) 2;
        this.target = new ArrayList(3);
    }
}
