/*
 * Queries the device media store through a ContentResolver and turns each result cursor into a
 * list of Track objects. It also deletes rows from a local SQLite table opened through
 * DatabaseHelper. Every track query builds a URI, a selection, a projection and an optional sort
 * order, then hands the cursor to readTracks, which closes it; getPlaylistTracks does the same
 * conversion inline. Queries need only the Context constructor, which sets the resolver, while
 * deleteTrack also needs open() first and close() releases that database. sortOrder and
 * sortDirection are fields, so the last computed ordering stays between calls.
 */
package hr.torbevan.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import hr.torbevan.state.AppState;
import hr.torbevan.models.Track;
import hr.torbevan.util.MusicUtils;

import java.util.ArrayList;

public final class MusicLibrary {
	Context context;
	DatabaseHelper dbHelper;
	/**
	 * Null until open() runs, and deleteTrack relies on it.
	 */
	SQLiteDatabase database;
	/**
	 * Kept from the previous sorted call. A sortColumn outside 0 to 6 reuses it, and before any
	 * sorted call it is null, which lets the provider use its default order.
	 */
	String sortOrder;
	String sortDirection;
	ContentResolver resolver;

	/**
	 * Leaves context and resolver null, so only an instance made with a Context can run queries.
	 */
	public MusicLibrary() {
	}

	public MusicLibrary(Context context) {
		this.context = context;
		this.resolver = context.getContentResolver();
	}

	/**
	 * Converts every row into a Track and keeps only those whose duration exceeds
	 * AppState.minDuration. A null cursor gives an empty list, and every non-null cursor is closed
	 * before returning. Columns are looked up by name, so a projection must include _id, artist,
	 * title, _data, album_id, album and duration.
	 */
	private ArrayList<Track> readTracks(Cursor cursor) {
		ArrayList<Track> tracks = new ArrayList<Track>();
		if (cursor == null) {
			return tracks;
		}
		if (cursor.moveToFirst() == false) {
			cursor.close();
			return tracks;
		}

		if (cursor == null || cursor.moveToFirst() == false) {
			return tracks;
		}
		do {
			Track track = new Track();

			track.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			track.setArtist(MusicUtils.getOrUnknown(context, cursor.getString(cursor.getColumnIndex("artist"))));
			track.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			track.setPath(cursor.getString(cursor.getColumnIndex("_data")));
			// A missing album_id is stored as 0; otherwise the string column is parsed as an int,
			// so "12" gives 12.
			if (cursor.getString(cursor.getColumnIndex("album_id")) != null) {
				track.setAlbumId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("album_id"))));
			} else {
				track.setAlbumId(0);
			}
			track.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
			// The Track keeps the formatted text, and the raw value is read again below for the
			// length filter.
			track.setDuration(MusicUtils.formatDuration(cursor.getInt(cursor.getColumnIndex("duration"))));

			// The test is strictly greater, so a track exactly as long as minDuration is dropped.
			if (cursor.getLong(cursor.getColumnIndex("duration")) > AppState.minDuration) {
				tracks.add(track);
			}
		} while (cursor.moveToNext());
		cursor.close();
		return tracks;
	}

	/**
	 * Passes where as the where clause with its arguments and returns the row count the provider
	 * reports.
	 */
	public final int deleteRows(Uri uri, String where, String[] whereArgs) {
		return resolver.delete(uri, where, whereArgs);
	}

	/**
	 * Returns the provider's result for the insert unchanged.
	 */
	public final Uri insertRow(Uri uri, ContentValues content) {
		return resolver.insert(uri, content);
	}

	/**
	 * Matches path anywhere in the file path column. It has no IS_MUSIC filter, unlike
	 * searchMusicByPath, so non-music audio rows are returned too.
	 */
	public final ArrayList<Track> findTracksByPath(String path) {
		Uri allSongsUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String selection = MediaStore.Audio.Media.DATA + " LIKE ?";
		String projection[] = {
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.ALBUM
		};
		// The value is bound as an argument, so path needs no quoting, but any % or _ it holds
		// still act as LIKE wildcards. For example, "Music/Rock" becomes "%Music/Rock%".
		String[] selectionArgs = {
				"%" + path + "%"
		};
		Cursor musicCursor = resolver.query(allSongsUri, projection, selection, selectionArgs, null);
		return readTracks(musicCursor);
	}

	/**
	 * Must run before deleteTrack. Each call builds a new helper and replaces the database handle.
	 */
	public final void open() {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Returns true when at least one row with this id was removed from AppState.dataTable.
	 */
	public final boolean deleteTrack(int id) {
		// The id is an int, so concatenating it gives a clause such as idColumn=42 with no quoting
		// needed.
		return database.delete(AppState.dataTable, AppState.idColumn + "=" + id, null) > 0;
	}

	public final ArrayList<Track> getAllTracks() {
		Uri allSongsUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// IS_MUSIC != 0 keeps only the rows the media store flags as music.
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
		String projection[] = {
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.ALBUM
		};
		Cursor musicCursor = resolver.query(allSongsUri, projection, selection, null, null);
		return readTracks(musicCursor);
	}

	public final ArrayList<Track> getTracksByAlbum(int albumId) {
		// albumId is an int, so for 7 the clause ends in album_id=7, ANDed with the music filter.
		String albumFilter = MediaStore.Audio.Media.ALBUM_ID + "=" + albumId;
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + albumFilter;

		Uri allSongsUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String projection[] = {
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.ALBUM
		};
		Cursor musicCursor = resolver.query(allSongsUri, projection, selection, null, null);
		return readTracks(musicCursor);
	}

	public final ArrayList<Track> searchMusicByPath(String path) {
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + MediaStore.Audio.Media.DATA + " LIKE ?";
		Uri allSongsUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String projection[] = {
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.ALBUM
		};
		String[] selectionArgs = {
				"%" + path + "%"
		};
		Cursor musicCursor = resolver.query(allSongsUri, projection, selection, selectionArgs, null);
		return readTracks(musicCursor);
	}

	/**
	 * Builds an ORDER BY from AppState.sortColumn and AppState.sortDescending, then lists all
	 * music rows in that order.
	 */
	public final ArrayList<Track> getSortedTracks() {
		// Trace: with sortDescending false, the inner test and the else-if both fail, so
		// sortDirection becomes COLLATE NOCASE ASC. With it true, sortDirection becomes COLLATE
		// NOCASE DESC.
		if (!AppState.sortDescending) {
			if (AppState.sortDescending) {
				sortDirection = "DESC";
			} else if (AppState.sortDescending && AppState.sortColumn != 3) {
				if (!AppState.sortDescending) {
					sortDirection = "ASC";
				}
			} else {
				sortDirection = "COLLATE NOCASE ASC";
			}
		} else {
			sortDirection = "COLLATE NOCASE DESC";
		}
		// Each index from 0 to 6 picks one media column, and any other value leaves sortOrder as
		// it was.
		if (AppState.sortColumn == 0) {
			sortOrder = "title " + sortDirection;
		}
		if (AppState.sortColumn == 1) {
			sortOrder = "_display_name " + sortDirection;
		}
		if (AppState.sortColumn == 2) {
			sortOrder = "album " + sortDirection;
		}
		// For the artist "<Band>" the expression gives "<BEGIN>Band>", and for "Band" it gives
		// "<BEGIN>Band", so both sort next to each other.
		if (AppState.sortColumn == 3) {
			// Ignores a leading '<' in the artist name when sorting
			sortOrder = "REPLACE ('<BEGIN>' || artist, '<BEGIN><', '<BEGIN>') " + sortDirection;
		}
		if (AppState.sortColumn == 4) {
			sortOrder = "duration " + sortDirection;
		}
		if (AppState.sortColumn == 5) {
			sortOrder = "year " + sortDirection;
		}
		if (AppState.sortColumn == 6) {
			sortOrder = "date_added " + sortDirection;
		}

		Uri allSongsUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
		String projection[] = {
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.ALBUM };
		Cursor musicCursor = resolver.query(allSongsUri, projection, selection, null, sortOrder);
		return readTracks(musicCursor);
	}

	/**
	 * Reads a playlist's members in play order and converts them with the same null, album_id and
	 * duration rules as readTracks. Each Track id comes from AUDIO_ID, the media id of the track,
	 * rather than from the member row _ID.
	 */
	public final ArrayList<Track> getPlaylistTracks(int playlistId) {
		Uri tracksUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
		String projection[] = {
				MediaStore.Audio.Playlists.Members._ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Playlists.Members.AUDIO_ID
		};
		String orderBy = MediaStore.Audio.Playlists.Members.PLAY_ORDER;

		Cursor musicCursor = resolver.query(tracksUri, projection, selection, null, orderBy);
		ArrayList<Track> tracks = new ArrayList<Track>();
		if (musicCursor == null) {
			return tracks;
		}
		if (musicCursor.moveToFirst() == false) {
			musicCursor.close();
			return tracks;
		}

		if (musicCursor == null || musicCursor.moveToFirst() == false) {
			return tracks;
		}
		do {
			Track track = new Track();

			track.setId(musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID)));
			track.setArtist(MusicUtils.getOrUnknown(context, musicCursor.getString(musicCursor.getColumnIndex("artist"))));
			track.setTitle(musicCursor.getString(musicCursor.getColumnIndex("title")));
			track.setPath(musicCursor.getString(musicCursor.getColumnIndex("_data")));
			if (musicCursor.getString(musicCursor.getColumnIndex("album_id")) != null) {
				track.setAlbumId(Integer.parseInt(musicCursor.getString(musicCursor.getColumnIndex("album_id"))));
			} else {
				track.setAlbumId(0);
			}
			track.setAlbum(musicCursor.getString(musicCursor.getColumnIndex("album")));
			track.setDuration(MusicUtils.formatDuration(musicCursor.getInt(musicCursor.getColumnIndex("duration"))));

			if (musicCursor.getLong(musicCursor.getColumnIndex("duration")) > AppState.minDuration) {
				tracks.add(track);
			}
		} while (musicCursor.moveToNext());
		musicCursor.close();
		return tracks;
	}

	/**
	 * Uses the same ORDER BY rules and IS_MUSIC filter as getSortedTracks. Matches query as a
	 * substring of title, artist or album. An empty query gives "%%", which matches any non-null
	 * value.
	 */
	public final ArrayList<Track> searchTracks(String query) {
		// Same trace as getSortedTracks: false gives COLLATE NOCASE ASC and true gives COLLATE
		// NOCASE DESC.
		if (!AppState.sortDescending) {
			if (AppState.sortDescending) {
				sortDirection = "DESC";
			} else if (AppState.sortDescending && AppState.sortColumn != 3) {
				if (!AppState.sortDescending) {
					sortDirection = "ASC";
				}
			} else {
				sortDirection = "COLLATE NOCASE ASC";
			}
		} else {
			sortDirection = "COLLATE NOCASE DESC";
		}
		if (AppState.sortColumn == 0) {
			sortOrder = "title " + sortDirection;
		}
		if (AppState.sortColumn == 1) {
			sortOrder = "_display_name " + sortDirection;
		}
		if (AppState.sortColumn == 2) {
			sortOrder = "album " + sortDirection;
		}
		if (AppState.sortColumn == 3) {
			// Ignores a leading '<' in the artist name when sorting
			sortOrder = "REPLACE ('<BEGIN>' || artist, '<BEGIN><', '<BEGIN>') " + sortDirection;
		}
		if (AppState.sortColumn == 4) {
			sortOrder = "duration " + sortDirection;
		}
		if (AppState.sortColumn == 5) {
			sortOrder = "year " + sortDirection;
		}
		if (AppState.sortColumn == 6) {
			sortOrder = "date_added " + sortDirection;
		}

		Uri allSongsUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 AND ( " + MediaStore.Audio.Media.TITLE + " LIKE ?" + " OR " +
				MediaStore.Audio.Media.ARTIST + " LIKE ?" + " OR " +
				MediaStore.Audio.Media.ALBUM + " LIKE ?" + " )";

		String projection[] = {
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.ALBUM
		};
		// One pattern is bound per LIKE placeholder, in order. For example, the query "love" binds
		// "%love%" three times.
		String[] selectionArgs = {
				"%" + query + "%",
				"%" + query + "%",
				"%" + query + "%"
		};
		Cursor musicCursor = resolver.query(allSongsUri, projection, selection, selectionArgs, sortOrder);
		return readTracks(musicCursor);
	}

	/**
	 * Same shape as getTracksByAlbum, but it filters on artist_id and returns unsorted results.
	 */
	public final ArrayList<Track> getTracksByArtist(int artistId) {
		String artistFilter = MediaStore.Audio.Media.ARTIST_ID + "=" + artistId;
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + artistFilter;

		Uri allSongsUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String projection[] = {
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.ALBUM
		};
		Cursor musicCursor = resolver.query(allSongsUri, projection, selection, null, null);

		return readTracks(musicCursor);
	}

	/**
	 * Closes only the SQLite handle; query cursors are closed where they are read.
	 */
	public final void close() {
		if (database != null) {
			database.close();
		}
	}

	/**
	 * Lists the music tracks of one genre, unsorted, through the genre's members URI.
	 */
	public final ArrayList<Track> getTracksByGenre(int genreId) {
		Uri tracksUri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
		String projection[] = {
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.ALBUM
		};

		Cursor musicCursor = resolver.query(tracksUri, projection, selection, null, null);
		return readTracks(musicCursor);
	}
}
