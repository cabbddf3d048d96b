/*
 * Shared Parcelable creator for several saved-state classes: type picks which class a parcel is
 * rebuilt into and which array newArray returns, e.g. CheckableSavedState.CREATOR uses type 1. The
 * two createFromParcel overloads map types identically; one passes the supplied ClassLoader on,
 * and the other passes null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class StateCreator implements Parcelable.ClassLoaderCreator {
    /**
     * 0 is the empty state, 1 to 7 each name one specific class, and every other value falls
     * through to ScrollSavedState.
     */
    public final byte type;

    public StateCreator(byte type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.type) {
            case 0:
                EmptySavedState empty = null;
                // The empty state must carry no superState: a null parcelable yields the shared
                // SavedStateBase.EMPTY instance, and anything else goes to Checks.fail.
                if (parcel.readParcelable(null) == null) {
                    empty = SavedStateBase.EMPTY;
                } else {
                    Checks.fail("superState must be null");
                }
                return empty;
            case 1:
                return new CheckableSavedState(parcel, null);
            case 2:
                return new ToggleSavedState(parcel, null);
            case 3:
                return new DrawerSavedState(parcel, null);
            case 4:
                return new PagerSavedState(parcel, null);
            case 5:
                return new SheetSavedState(parcel, null);
            case 6:
                return new TabSavedState(parcel, null);
            case 7:
                return new ToolbarSavedState(parcel, null);
            default:
                // Parcel reads are positional, so position, offset and innerState must be read in
                // the order the writer emitted them, after whatever the ScrollSavedState
                // constructor reads.
                ScrollSavedState s = new ScrollSavedState(parcel, null);
                s.position = parcel.readInt();
                s.offset = parcel.readInt();
                s.innerState = parcel.readParcelable(null);
                return s;
        }
    }

    @Override
    public final Object[] newArray(int i) {
        switch (this.type) {
            case 0:
                // Type 0 returns an array of the base type SavedStateBase, not of EmptySavedState.
                return new SavedStateBase[i];
            case 1:
                return new CheckableSavedState[i];
            case 2:
                return new ToggleSavedState[i];
            case 3:
                return new DrawerSavedState[i];
            case 4:
                return new PagerSavedState[i];
            case 5:
                return new SheetSavedState[i];
            case 6:
                return new TabSavedState[i];
            case 7:
                return new ToolbarSavedState[i];
            default:
                return new ScrollSavedState[i];
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        switch (this.type) {
            case 0:
                EmptySavedState empty;
                // Same rule as in the no-loader overload, but the superState is read with the
                // given loader.
                if (parcel.readParcelable(classLoader) == null) {
                    empty = SavedStateBase.EMPTY;
                } else {
                    Checks.fail("superState must be null");
                    empty = null;
                }
                return empty;
            case 1:
                return new CheckableSavedState(parcel, classLoader);
            case 2:
                return new ToggleSavedState(parcel, classLoader);
            case 3:
                return new DrawerSavedState(parcel, classLoader);
            case 4:
                return new PagerSavedState(parcel, classLoader);
            case 5:
                return new SheetSavedState(parcel, classLoader);
            case 6:
                return new TabSavedState(parcel, classLoader);
            case 7:
                return new ToolbarSavedState(parcel, classLoader);
            default:
                // Mirrors the default branch above, passing classLoader to both the constructor
                // and the nested readParcelable.
                ScrollSavedState s = new ScrollSavedState(parcel, classLoader);
                s.position = parcel.readInt();
                s.offset = parcel.readInt();
                s.innerState = parcel.readParcelable(classLoader);
                return s;
        }
    }
}
