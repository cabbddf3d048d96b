/*
 * Parcelable carrying an int code and an integer list in a field-numbered layout. writeToParcel
 * opens an object header and writes field 1 as a size-4 header plus the int, then field 2 as an
 * integer list. It then closes the header at the start position it got back.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class IntListParcelable extends AbstractSafeParcelable {
    public final int code;
    public List items;

    public IntListParcelable(int code, List items) {
        this.code = code;
        this.items = items;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = ActivityUtils.beginObjectHeader(parcel, 20293);
        ActivityUtils.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.code);
        ActivityUtils.writeIntegerList(parcel, 2, this.items);
        ActivityUtils.finishObjectHeader(parcel, headerStart);
    }


    public static final Parcelable.Creator<IntListParcelable> CREATOR = new IntListCreator((byte) 20);
}
