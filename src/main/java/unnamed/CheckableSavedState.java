/*
 * Saved view state that appends five fields after its superclass state in a parcel. The parcel
 * constructor and writeToParcel must handle them in the same order, because parcel data is read
 * back by position.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class CheckableSavedState extends SavedStateBase {
    /**
     * Type 1 of StateCreator rebuilds this class from a parcel.
     */
    public static final Parcelable.Creator<CheckableSavedState> CREATOR = new StateCreator((byte) 1);
    public boolean expanded;
    public boolean pinned;
    public int scrollPosition;
    public float scrollOffset;
    public boolean hidden;

    public CheckableSavedState(Parcelable parcelable) {
        super(parcelable);
    }

    public CheckableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // Each boolean takes one byte, and any nonzero byte reads back as true.
        this.expanded = parcel.readByte() != 0;
        this.pinned = parcel.readByte() != 0;
        this.scrollPosition = parcel.readInt();
        this.scrollOffset = parcel.readFloat();
        this.hidden = parcel.readByte() != 0;
    }

    @Override
    public final void writeToParcel(Parcel destination, int flags) {
        super.writeToParcel(destination, flags);
        destination.writeByte(this.expanded ? (byte) 1 : (byte) 0);
        destination.writeByte(this.pinned ? (byte) 1 : (byte) 0);
        destination.writeInt(this.scrollPosition);
        destination.writeFloat(this.scrollOffset);
        destination.writeByte(this.hidden ? (byte) 1 : (byte) 0);
    }
}
