/*
 * Builds a list of distinct folders that hold music, from media store entries flagged as music and
 * longer than AppState.minDuration. Each entry's full path loses its file name and any of a fixed
 * set of storage-root prefixes, leaving a path relative to the root. Only the first entry seen for
 * each such path is kept, with its id. getFolders needs the context constructor, which also opens
 * a writable database that close releases.
 */
package hr.torbevan.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.MediaStore;

import hr.torbevan.state.AppState;
import hr.torbevan.models.Folder;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class FolderQuery {
    SQLiteDatabase database;
    Context context;
    DatabaseHelper helper;
    ContentResolver resolver;
    String prefix;
    String storageRoot;

    public FolderQuery() {
        this.prefix = "";
        // storageRoot is read once per instance and is tried twice in readFolders: first with a
        // trailing slash, and last without one.
        this.storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public FolderQuery(final Context context) {
        this.prefix = "";
        this.storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        this.helper = new DatabaseHelper(context);
        this.database = this.helper.getWritableDatabase();
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    private ArrayList<Folder> readFolders(final Cursor cursor) {
        final ArrayList<Folder> list = new ArrayList<>();
        final ArrayList<String> seenPaths = new ArrayList<>();
        if (!cursor.moveToFirst()) {
            cursor.close();
        } else if (cursor != null && cursor.moveToFirst()) {
            while (true) {
                final Folder folder = new Folder();
                folder.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                final String data = cursor.getString(cursor.getColumnIndex("_data"));
                final String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                // Drop the file name and any known storage root, leaving the folder path
                String path = Pattern.quote(data).replaceAll("/" + Pattern.quote(displayName), "").replaceAll("\\\\Q" + this.storageRoot + "/", "").replaceAll("\\\\Q/mnt/emmc/", "").replaceAll("\\\\Q/storage/sdcard1/", "").replaceAll("\\\\Q/storage/extsdcard/", "").replaceAll("\\\\Q/storage/sdcard0/external_sdcard/", "").replaceAll("\\\\Q/mnt/extsdcard/", "").replaceAll("\\\\Q/mnt/sdcard/external_sd/", "").replaceAll("\\\\Q/mnt/external_sd/", "").replaceAll("\\\\Q/mnt/media_rw/sdcard1/", "").replaceAll("\\\\Q/removable/microsd/", "").replaceAll("\\\\Q/storage/external_SD/", "").replaceAll("\\\\Q/storage/ext_sd/", "").replaceAll("\\\\Q/storage/removable/sdcard1/", "").replaceAll("\\\\Q/data/sdext/", "").replaceAll("\\\\Q/mnt/sd/sda1/", "").replaceAll("\\\\Q" + this.storageRoot, "").replace("\\E", "");
                // Pattern.quote wraps the path in \Q...\E, so each prefix pattern matches the
                // literal \Q and the last replace removes \E. With storage root /R,
                // "/R/Music/Rock/a.mp3" named "a.mp3" becomes "\Q/R/Music/Rock\E", then
                // "Music/Rock". A file directly in /R becomes "\Q/R\E", which only the last root
                // pattern matches, leaving "" and so "/".
                if (path.equals("")) {
                    path = "/";
                }
                folder.setPath(path);
                // The scan over earlier paths is linear, so n entries take about n²/2 comparisons;
                // repeated paths are still added to seenPaths, which does not change the result.
                boolean duplicate = false;
                for (int i = 0; i < seenPaths.size(); ++i) {
                    if (path.equals(seenPaths.get(i))) {
                        duplicate = true;
                    }
                }
                seenPaths.add(path);
                if (!duplicate) {
                    list.add(folder);
                }
                // The cursor is closed on both paths: here after the last row, or above when it
                // has no rows.
                if (!cursor.moveToNext()) {
                    cursor.close();
                    break;
                }
            }
        }
        return list;
    }

    public final ArrayList<Folder> getFolders() {
        return this.readFolders(this.resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "_display_name"}, "is_music != 0 AND " + ("duration>" + AppState.minDuration), null, null));
    }

    public final void close() {
        if (this.database != null) {
            this.database.close();
        }
    }
}
