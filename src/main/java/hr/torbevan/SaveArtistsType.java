package hr.torbevan;

import com.google.gson.reflect.TypeToken;

import hr.torbevan.models.Artist;

import java.util.ArrayList;

/**
 * Subclassing TypeToken keeps the ArrayList<Artist> type argument available at runtime for Gson.
 */
final class SaveArtistsType extends TypeToken<ArrayList<Artist>> {
    final Start activity;

    SaveArtistsType(Start activity) {
        this.activity = activity;
    }
}
