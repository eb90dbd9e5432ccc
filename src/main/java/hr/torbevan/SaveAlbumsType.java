package hr.torbevan;

import com.google.gson.reflect.TypeToken;

import hr.torbevan.models.Album;

import java.util.ArrayList;

/**
 * Subclassing TypeToken keeps the ArrayList<Album> type argument available at runtime for Gson.
 */
final class SaveAlbumsType extends TypeToken<ArrayList<Album>> {
    final Start activity;

    SaveAlbumsType(Start activity) {
        this.activity = activity;
    }
}
