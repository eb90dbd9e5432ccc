/*
 * Holds a folder's id and path and writes both to a Parcel. The Parcel constructor must read them
 * in the same order, id then path, or the values land in the wrong fields. The id has a setter but
 * no getter.
 */
package hr.torbevan.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Folder implements Parcelable {

	public final static Parcelable.Creator<Folder> CREATOR = new FolderCreator();
	private int id;
	private String path;

	public Folder() {
	}

	/**
	 * Reads id then path, the order writeToParcel uses.
	 */
	public Folder(Parcel parcel) {
		id = parcel.readInt();
		path = parcel.readString();
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getPath() {
		return path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(id);
		parcel.writeString(path);
	}
}
