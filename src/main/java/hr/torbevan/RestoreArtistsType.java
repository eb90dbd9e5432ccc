package hr.torbevan;

import com.google.gson.reflect.TypeToken;

import hr.torbevan.models.Artist;

import java.util.ArrayList;

/**
 * Subclassing TypeToken keeps the ArrayList<Artist> type argument available at runtime for Gson.
 */
final class RestoreArtistsType extends TypeToken<ArrayList<Artist>> {
    final Start activity;

    RestoreArtistsType(Start activity) {
        this.activity = activity;
    }
}
