/*
 * Holds one track's library data plus two per-row flags, playing and checked, and writes all ten
 * fields to a Parcel. Receivers such as PlayingTrackReceiver clear the flag on the old row, set it
 * on the row whose id matches the broadcast, then redraw the list from it. Duration is kept as
 * text, not as a number.
 */
package hr.torbevan.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Track implements Parcelable {

	/**
	 * Android finds the unparcelling factory only under this exact static name.
	 */
	public final static Parcelable.Creator<Track> CREATOR = new TrackCreator();
	private int id;
	private String title;
	private String artist;
	private String album;
	private int albumId;
	private String path;
	private String duration;
	private long size;
	private boolean playing;
	private boolean checked;

	public Track() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public Track(Parcel parcel) {
		id = parcel.readInt();
		title = parcel.readString();
		artist = parcel.readString();
		album = parcel.readString();
		albumId = parcel.readInt();
		path = parcel.readString();
		duration = parcel.readString();
		size = parcel.readLong();
		// Each flag travels as an int, so any nonzero value reads back as true. For example,
		// playing written as 1 returns true and checked written as 0 returns false.
		playing = parcel.readInt() != 0;
		checked = parcel.readInt() != 0;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getArtist() {
		return artist;
	}

	public final void setArtist(String artist) {
		this.artist = artist;
	}

	public final String getAlbum() {
		return album;
	}

	public final void setAlbum(String album) {
		this.album = album;
	}

	public final int getAlbumId() {
		return albumId;
	}

	public final void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public final String getPath() {
		return path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final String getDuration() {
		return duration;
	}

	public final void setDuration(String duration) {
		this.duration = duration;
	}

	public final long getSize() {
		return size;
	}

	public final boolean isPlaying() {
		return playing;
	}

	public final void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The write order must match the Parcel constructor field for field. Swapping two strings
		// such as artist and album would raise no error and would simply read them back exchanged.
		parcel.writeInt(id);
		parcel.writeString(title);
		parcel.writeString(artist);
		parcel.writeString(album);
		parcel.writeInt(albumId);
		parcel.writeString(path);
		parcel.writeString(duration);
		parcel.writeLong(size);
		parcel.writeInt(playing ? 1 : 0);
		parcel.writeInt(checked ? 1 : 0);
	}
}
