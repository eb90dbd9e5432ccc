/*
 * Rebuilds Album objects from a Parcel through Album's Parcel constructor; newArray returns Album
 * arrays of the requested size.
 */
package hr.torbevan.models;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumCreator implements Parcelable.Creator{

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Album(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Album[size];
    }
}
