/*
 * Reads all genres from the shared media store into Genre objects with id and name, ordered by
 * name case-insensitively with one leading '<' ignored. No per-genre check for remaining media is
 * made, so genres with no entries are listed too. The context constructor opens a writable app
 * database through DatabaseHelper, which close releases; the no-argument constructor sets nothing,
 * so getGenres needs the other one.
 */
package hr.torbevan.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;

import hr.torbevan.models.Genre;

import java.util.ArrayList;

public final class GenreQuery {
    SQLiteDatabase database;
    Context context;
    DatabaseHelper helper;
    ContentResolver resolver;

    public GenreQuery() {
    }

    public GenreQuery(final Context context) {
        this.helper = new DatabaseHelper(context);
        this.database = this.helper.getWritableDatabase();
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    public final ArrayList<Genre> getGenres() {
        final Cursor query = this.resolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, new String[]{"_id", "name"}, null, null, "REPLACE ('<BEGIN>' || name, '<BEGIN><', '<BEGIN>') COLLATE NOCASE ASC");
        final ArrayList<Genre> list = new ArrayList<>();
        // With no genres, or no cursor, an empty list is returned.
        if (query != null && !query.moveToFirst()) {
            query.close();
        } else if (query != null && query.moveToFirst()) {
            do {
                final Genre genre = new Genre();
                genre.setId(query.getInt(query.getColumnIndex("_id")));
                // Names are stored exactly as returned, with no unknown-name fallback.
                genre.setName(query.getString(query.getColumnIndex("name")));
                list.add(genre);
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
