package hr.torbevan;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Playlists;

public final class PlaylistUtils
{
  /**
   * Gets a playlist by name or creates a new one if one with the given name
   * doesn't exist already. An existing playlist is emptied.
   */
  public static long getOrCreatePlaylist(ContentResolver resolver, String name)
  {
    // -1 means no row matched. When names repeat, only the first matching row is used.
    long id = -1;  
    final Cursor cursor = resolver.query(Playlists.EXTERNAL_CONTENT_URI, new String[] { Audio.Playlists._ID },
        Playlists.NAME + "=?", new String[] { name }, null);
    if (cursor != null) {
      if (cursor.moveToNext()) {
        id = cursor.getLong(0);
      }
      cursor.close();
    }
    
    if (id == -1) {
      // Create playlist
      ContentValues args = new ContentValues(1);
      args.put(Playlists.NAME, name);
      
      Uri newpl = resolver.insert(Playlists.EXTERNAL_CONTENT_URI, args);
      // The new playlist's id is parsed from the last path segment of the returned content URI.
      id = Long.parseLong(newpl.getLastPathSegment());
    } else {
      // Otherwise clear it
      resolver.delete(Playlists.Members.getContentUri("external", id), null, null);
    }
    
    return id;
  }
  
  /**
   * Delete a playlist by its ID.
   */
  public static void deletePlaylist(ContentResolver resolver, long id)
  {
    // Deletes the playlist row addressed by its id appended to the playlists URI.
    resolver.delete(ContentUris.withAppendedId(Playlists.EXTERNAL_CONTENT_URI, id), null, null);
  }  
}
