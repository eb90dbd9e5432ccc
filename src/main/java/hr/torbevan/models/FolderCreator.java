/*
 * Rebuilds Folder objects from a Parcel through Folder's Parcel constructor; newArray returns
 * Folder arrays of the requested size.
 */
package hr.torbevan.models;

import android.os.Parcel;
import android.os.Parcelable;

final class FolderCreator implements Parcelable.Creator{

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Folder(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Folder[size];
    }
}
