/*
 * Reads playlists from the shared media store, either one by id or all of them in a chosen order,
 * copying id and name into Playlist objects. The context constructor opens a writable app database
 * through DatabaseHelper, which close releases, and it is the only constructor that sets the
 * resolver both query methods need.
 */
package hr.torbevan.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import hr.torbevan.models.Playlist;

import java.util.ArrayList;

public final class PlaylistQuery {
    SQLiteDatabase database;
    Context context;
    DatabaseHelper helper;
    ContentResolver resolver;

    public PlaylistQuery() {
    }

    public PlaylistQuery(final Context context) {
        this.helper = new DatabaseHelper(context);
        this.database = this.helper.getWritableDatabase();
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    public final Playlist getPlaylist(final Long id) {
        // A null id gives the selection "_id=null", which SQL never matches, so an unfilled
        // Playlist comes back.
        String selection = "_id=" + id;
        final Cursor query = this.resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{"_id", "name"}, selection, null, "date_added ASC");
        final Playlist playlist = new Playlist();
        // When no row matches, the new Playlist is returned without setId or setName being called;
        // if several rows matched, the loop would leave the last one's values.
        if (query != null && !query.moveToFirst()) {
            query.close();
        } else if (query != null && query.moveToFirst()) {
            do {
                playlist.setId(query.getInt(query.getColumnIndex("_id")));
                playlist.setName(query.getString(query.getColumnIndex("name")));
            } while (query.moveToNext());
            query.close();
        }
        return playlist;
    }

    public final ArrayList<Playlist> getPlaylists(final int sortMode) {
        final Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        // 0 sorts by date added, anything else by name
        String sortOrder;
        // Example: sortMode 0 lists the oldest playlist first; 1, -1 or any other value gives name
        // order, where "<Mix>" sorts as "Mix>".
        if (sortMode == 0) {
            sortOrder = "date_added ASC";
        } else {
            sortOrder = " REPLACE ('<BEGIN>' || name, '<BEGIN><', '<BEGIN>') COLLATE NOCASE ASC";
        }
        final Cursor query = this.resolver.query(uri, new String[]{"_id", "name"}, null, null, sortOrder);
        final ArrayList<Playlist> list = new ArrayList<>();
        if (query != null && !query.moveToFirst()) {
            query.close();
        } else if (query != null && query.moveToFirst()) {
            do {
                final Playlist playlist = new Playlist();
                playlist.setId(query.getInt(query.getColumnIndex("_id")));
                playlist.setName(query.getString(query.getColumnIndex("name")));
                list.add(playlist);
            } while (query.moveToNext());
            query.close();
        }
        return list;
    }

    public final void close() {
        if (this.database != null) {
            this.database.close();
        }
    }
}
