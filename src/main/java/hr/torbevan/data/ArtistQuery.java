/*
 * Builds the list of artists from the shared media store, sorted case-insensitively with one
 * leading '<' ignored. Each artist's name goes through MusicUtils.getOrUnknown, and an artist is
 * kept only if a per-artist media query finds at least one entry with its id. The resolver comes
 * from the constructor's context.
 */
package hr.torbevan.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;

import hr.torbevan.models.Artist;
import hr.torbevan.util.MusicUtils;

import java.util.ArrayList;

public final class ArtistQuery {
    SQLiteDatabase database;
    Context context;
    ContentResolver resolver;

    public ArtistQuery(final Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    public final ArrayList<Artist> getArtists() {
        // Example of the sort key: "<b>" becomes "b>" and "B" stays "B", so both compare as
        // starting with "b".
        final Cursor cursor = this.resolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, new String[]{"_id", "artist"}, null, null, "REPLACE ('<BEGIN>' || artist, '<BEGIN><', '<BEGIN>') COLLATE NOCASE ASC");
        final ArrayList<Artist> list = new ArrayList<>();
        if (!cursor.moveToFirst()) {
            cursor.close();
        } else if (cursor != null && cursor.moveToFirst()) {
            do {
                final Artist artist = new Artist();
                artist.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                artist.setName(MusicUtils.getOrUnknown(this.context, cursor.getString(cursor.getColumnIndex("artist"))));
                // Only list artists that still have media entries
                final Cursor query = this.resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"artist_id", "is_music"}, "artist_id=" + cursor.getInt(cursor.getColumnIndex("_id")), null, null);
                // Only the count is read from this cursor, which is closed right after whether or
                // not the artist was added.
                if (query != null && query.getCount() > 0) {
                    list.add(artist);
                }
                if (query != null) {
                    query.close();
                }
            } while (cursor.moveToNext());
            cursor.close();
        }
        return list;
    }

    public final void close() {
        if (this.database != null) {
            this.database.close();
        }
    }
}
