/*
 * Rebuilds Artist objects from a Parcel through Artist's Parcel constructor; newArray returns
 * Artist arrays of the requested size.
 */
package hr.torbevan.models;

import android.os.Parcel;
import android.os.Parcelable;

final class ArtistCreator implements Parcelable.Creator{

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Artist(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Artist[size];
    }
}
