/*
 * Rebuilds Playlist objects from a Parcel through Playlist's Parcel constructor; newArray returns
 * Playlist arrays of the requested size.
 */
package hr.torbevan.models;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaylistCreator implements Parcelable.Creator{

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Playlist(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Playlist[size];
    }
}
