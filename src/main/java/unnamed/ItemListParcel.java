/*
 * Parcels a list of names and a list of items. The constructor reads them in the order
 * writeToParcel writes them, names first and then items, so the two methods must change together.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ItemListParcel implements Parcelable {
    public static final Parcelable.Creator<ItemListParcel> CREATOR = new IntListCreator((byte) 4);
    public final ArrayList items;
    public final ArrayList names;

    public ItemListParcel(Parcel parcel) {
        ArrayList arrayListCreateStringArrayList = parcel.createStringArrayList();
        this.names = arrayListCreateStringArrayList;
        ArrayList arrayListCreateTypedArrayList = parcel.createTypedArrayList(Item.CREATOR);
        this.items = arrayListCreateTypedArrayList;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(this.names);
        parcel.writeTypedList(this.items);
    }
}
