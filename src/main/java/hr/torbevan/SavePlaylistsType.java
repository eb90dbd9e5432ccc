/*
 * Gson reads the ArrayList<Playlist> element type from this TypeToken subclass, since a plain
 * class literal loses it at runtime.
 */
package hr.torbevan;

import com.google.gson.reflect.TypeToken;

import hr.torbevan.models.Playlist;

import java.util.ArrayList;

final class SavePlaylistsType extends TypeToken<ArrayList<Playlist>> {
    final Start activity;

    SavePlaylistsType(Start activity) {
        this.activity = activity;
    }
}
