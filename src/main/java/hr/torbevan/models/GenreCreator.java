/*
 * Rebuilds Genre objects from a Parcel through Genre's Parcel constructor; newArray returns Genre
 * arrays of the requested size.
 */
package hr.torbevan.models;

import android.os.Parcel;
import android.os.Parcelable;

final class GenreCreator implements Parcelable.Creator{

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Genre(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Genre[size];
    }
}
