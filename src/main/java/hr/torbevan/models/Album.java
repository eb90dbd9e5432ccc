/*
 * Holds an album's id, name, artist and art path and writes them to a Parcel. The Parcel
 * constructor reads them back strictly by position, so a field added to one side must be added at
 * the same place on the other. The art path has a setter but no getter here.
 */
package hr.torbevan.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Album implements Parcelable {

	/**
	 * Android looks up the unparcelling factory by this exact static name.
	 */
	public final static Parcelable.Creator<Album> CREATOR = new AlbumCreator();
	private int id;
	private String name;
	private String artist;
	private String albumArt;

	/**
	 * Leaves every field at 0 or null for filling through the setters.
	 */
	public Album() {
	}

	/**
	 * Reads id, name, artist and art path, the order writeToParcel uses.
	 */
	public Album(Parcel parcel) {
		id = parcel.readInt();
		name = parcel.readString();
		artist = parcel.readString();
		albumArt = parcel.readString();
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getArtist() {
		return artist;
	}

	public final void setArtist(String artist) {
		this.artist = artist;
	}

	public final void setAlbumArt(String albumArt) {
		this.albumArt = albumArt;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(id);
		parcel.writeString(name);
		parcel.writeString(artist);
		parcel.writeString(albumArt);
	}
}
