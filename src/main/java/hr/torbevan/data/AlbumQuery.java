/*
 * Builds the list of albums from the shared media store, ordered by name ignoring case and one
 * leading '<'. Each album row is copied into an Album, and a second media query per album checks
 * that at least one audio entry still points to it; albums with none are left out. Only the
 * context constructor sets the resolver that getAlbums needs.
 */
package hr.torbevan.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;

import hr.torbevan.models.Album;
import hr.torbevan.util.MusicUtils;

import java.util.ArrayList;

public final class AlbumQuery {
    SQLiteDatabase database;
    Context context;
    ContentResolver resolver;

    public AlbumQuery() {
    }

    public AlbumQuery(final Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    public final ArrayList<Album> getAlbums() {
        // The sort key prefixes each name with a marker and replaces marker-plus-'<' with the
        // marker, so only a '<' at the very start is dropped: "<unknown>" sorts as "unknown>",
        // while "A<B" is unchanged.
        final Cursor query = this.resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{"_id", "album", "artist", "album_art", "numsongs"}, null, null, "REPLACE ('<BEGIN>' || album, '<BEGIN><', '<BEGIN>') COLLATE NOCASE ASC");
        final ArrayList<Album> list = new ArrayList<>();
        if (!query.moveToFirst()) {
            query.close();
        } else if (query != null && query.moveToFirst()) {
            do {
                final Album album = new Album();
                album.setId(query.getInt(query.getColumnIndex("_id")));
                album.setName(query.getString(query.getColumnIndex("album")));
                album.setArtist(MusicUtils.getOrUnknown(this.context, query.getString(query.getColumnIndex("artist"))));
                album.setAlbumArt(query.getString(query.getColumnIndex("album_art")));
                // Only list albums that still have media entries
                final Cursor mediaCursor = this.resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"album_id", "is_music"}, "album_id=" + query.getInt(query.getColumnIndex("_id")), null, null);
                // Only the row count of this cursor is read; there is one such query per album, so
                // the cost grows with the album count.
                if (mediaCursor != null && mediaCursor.getCount() > 0) {
                    list.add(album);
                }
                if (mediaCursor != null) {
                    mediaCursor.close();
                }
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
