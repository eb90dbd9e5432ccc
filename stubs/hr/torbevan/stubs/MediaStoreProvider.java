package hr.torbevan.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's MediaStore provider (authority "media"), which Robolectric does not
 * bring. It keeps the audio library in an in-memory SQLite database and serves
 * content://media/<volume>/audio/... : media, albums, artists, genres (and their members),
 * playlists (and their members) and albumart. Rows come from inserts, as the media scanner would
 * make them: an audio row with artist, album and genre names gets their ids; an albumart row
 * {album_id, _data} names an album's art file. Register it with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ContentProvider {

	private static final String[] SCHEMA = {
		"CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
			+ " artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER, genre TEXT, duration INTEGER,"
			+ " year INTEGER, date_added INTEGER, is_music INTEGER DEFAULT 1, is_ringtone INTEGER DEFAULT 0,"
			+ " is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0, mime_type TEXT, _size INTEGER)",
		"CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT UNIQUE)",
		"CREATE TABLE album_info (_id INTEGER PRIMARY KEY, album TEXT UNIQUE, artist TEXT)",
		"CREATE TABLE album_art (album_id INTEGER PRIMARY KEY, _data TEXT)",
		"CREATE VIEW albums AS SELECT i._id AS _id, i.album AS album, i.artist AS artist,"
			+ " r._data AS album_art, (SELECT COUNT(*) FROM audio WHERE album_id = i._id) AS numsongs"
			+ " FROM album_info i LEFT JOIN album_art r ON r.album_id = i._id",
		"CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT UNIQUE)",
		"CREATE TABLE genre_map (genre_id INTEGER, audio_id INTEGER)",
		"CREATE VIEW genre_members AS SELECT a.*, a._id AS audio_id, m.genre_id AS genre_id"
			+ " FROM genre_map m JOIN audio a ON a._id = m.audio_id",
		"CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, date_added INTEGER)",
		"CREATE TABLE playlist_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER,"
			+ " audio_id INTEGER, play_order INTEGER)",
		"CREATE VIEW playlist_members AS SELECT m._id AS _id, m.playlist_id AS playlist_id,"
			+ " m.audio_id AS audio_id, m.play_order AS play_order, a.title AS title, a.artist AS artist,"
			+ " a.artist_id AS artist_id, a.album AS album, a.album_id AS album_id, a._data AS _data,"
			+ " a._display_name AS _display_name, a.duration AS duration, a.year AS year,"
			+ " a.is_music AS is_music FROM playlist_map m JOIN audio a ON a._id = m.audio_id",
		"CREATE TRIGGER audio_gone AFTER DELETE ON audio BEGIN"
			+ " DELETE FROM genre_map WHERE audio_id = old._id;"
			+ " DELETE FROM playlist_map WHERE audio_id = old._id; END",
		"CREATE TRIGGER playlist_gone AFTER DELETE ON playlists BEGIN"
			+ " DELETE FROM playlist_map WHERE playlist_id = old._id; END"
	};

	private SQLiteDatabase db;

	/** The table read and the table written for a URI, and the row filter its path carries. */
	private static final class Route {
		String read;
		String write;
		String parentId;
		String filter;
		final List<String> args = new ArrayList<>();

		Route(Uri uri) {
			List<String> s = uri.getPathSegments();
			String kind = s.size() > 2 && "audio".equals(s.get(1)) ? s.get(2) : "";
			boolean members = s.size() > 4 && "members".equals(s.get(4));
			String idColumn = "_id";
			switch (kind) {
			case "media":
				read = write = "audio";
				break;
			case "albums":
				read = "albums";
				write = "album_info";
				break;
			case "artists":
				read = write = "artists";
				break;
			case "albumart":
				read = write = "album_art";
				idColumn = "album_id";
				break;
			case "genres":
				read = members ? "genre_members" : "genres";
				write = members ? "genre_map" : "genres";
				idColumn = members ? "genre_id" : "_id";
				break;
			case "playlists":
				read = members ? "playlist_members" : "playlists";
				write = members ? "playlist_map" : "playlists";
				idColumn = members ? "playlist_id" : "_id";
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			if (s.size() > 3) {
				parentId = s.get(3);
				filter = idColumn + "=?";
				args.add(parentId);
			}
			if (members && s.size() > 5) {
				filter = DatabaseUtils.concatenateWhere(filter, "_id=?");
				args.add(s.get(5));
			}
		}

		String where(String selection) {
			return DatabaseUtils.concatenateWhere(selection, filter);
		}

		String[] args(String[] selectionArgs) {
			return DatabaseUtils.appendSelectionArgs(selectionArgs, args.toArray(new String[0]));
		}
	}

	@Override
	public boolean onCreate() {
		// The database lives only in memory, so its rows vanish on shutdown or with a new provider
		// instance, unlike the device's MediaStore, which keeps them on disk.
		db = SQLiteDatabase.create(null);
		for (String sql : SCHEMA) {
			db.execSQL(sql);
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Route r = new Route(uri);
		Cursor c = db.query(r.read, projection, r.where(selection), r.args(selectionArgs), null, null, sortOrder);
		// Filling the window now keeps the rows readable after later writes, as a provider's copy is.
		c.getCount();
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Route r = new Route(uri);
		ContentValues v = new ContentValues(values);
		long now = System.currentTimeMillis() / 1000;
		long id;
		switch (r.write) {
		case "audio":
			String data = v.getAsString("_data");
			if (!v.containsKey("_display_name") && data != null) {
				v.put("_display_name", new File(data).getName());
			}
			if (!v.containsKey("date_added")) {
				v.put("date_added", now);
			}
			if (!v.containsKey("artist_id") && v.getAsString("artist") != null) {
				v.put("artist_id", idFor("artists", "artist", v.getAsString("artist"), null));
			}
			if (!v.containsKey("album_id") && v.getAsString("album") != null) {
				v.put("album_id", idFor("album_info", "album", v.getAsString("album"), v.getAsString("artist")));
			}
			id = db.insert("audio", null, v);
			if (id != -1 && !TextUtils.isEmpty(v.getAsString("genre"))) {
				ContentValues member = new ContentValues();
				member.put("genre_id", idFor("genres", "name", v.getAsString("genre"), null));
				member.put("audio_id", id);
				db.insert("genre_map", null, member);
			}
			break;
		case "playlists":
			if (!v.containsKey("date_added")) {
				v.put("date_added", now);
			}
			id = db.insert("playlists", null, v);
			break;
		case "playlist_map":
			v.put("playlist_id", r.parentId);
			id = db.insert("playlist_map", null, v);
			break;
		case "genre_map":
			v.put("genre_id", r.parentId);
			id = db.insert("genre_map", null, v);
			break;
		default:
			id = db.insertWithOnConflict(r.write, null, v, SQLiteDatabase.CONFLICT_REPLACE);
		}
		if (id == -1) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	/** The _id of the row whose column holds name, made when there is none. */
	private long idFor(String table, String column, String name, String artist) {
		Cursor c = db.query(table, new String[] { "_id" }, column + "=?", new String[] { name }, null, null, null);
		try {
			if (c.moveToFirst()) {
				return c.getLong(0);
			}
		} finally {
			c.close();
		}
		ContentValues v = new ContentValues();
		v.put(column, name);
		if (artist != null) {
			v.put("artist", artist);
		}
		return db.insert(table, null, v);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Route r = new Route(uri);
		int n = db.update(r.write, values, r.where(selection), r.args(selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Route r = new Route(uri);
		int n = db.delete(r.write, r.where(selection), r.args(selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	/** Opens the file named by the row's _data: a track, or an album's art. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Route r = new Route(uri);
		Cursor c = db.query(r.read, new String[] { "_data" }, r.where(null), r.args(null), null, null, null);
		String path = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		if (path == null) {
			throw new FileNotFoundException("No file for " + uri);
		}
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public void shutdown() {
		db.close();
	}

	@Override
	public String getType(Uri uri) {
		// This gives null for every URI, where the device's MediaStore provider returns MIME types
		// for its audio URIs, such as vnd.android.cursor.dir/audio for the media list.
		return null;
	}
}
