/*
 * Playlist record holding an id and a name that can be passed between components as a Parcelable
 * and rebuilt by PlaylistCreator.
 */
package hr.torbevan.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Playlist implements Parcelable {

	public final static Parcelable.Creator<Playlist> CREATOR = new PlaylistCreator();
	private int id;
	private String name;
	public Playlist() {
	}

	/**
	 * Reads fields in the order writeToParcel writes them, the int id first and then the name, so
	 * the two methods must change together.
	 */
	public Playlist(Parcel parcel){
		id = parcel.readInt();
		name = parcel.readString();
	}
	
	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(id);
		parcel.writeString(name);
	}
}
