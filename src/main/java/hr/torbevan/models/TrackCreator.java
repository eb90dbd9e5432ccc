/*
 * Rebuilds Track objects from a Parcel through Track's Parcel constructor; newArray returns Track
 * arrays of the requested size.
 */
package hr.torbevan.models;

import android.os.Parcel;
import android.os.Parcelable;

final class TrackCreator implements Parcelable.Creator{

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Track(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Track[size];
    }
}
