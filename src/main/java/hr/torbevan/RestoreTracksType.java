package hr.torbevan;

import com.google.gson.reflect.TypeToken;

import hr.torbevan.models.Track;

import java.util.ArrayList;

/**
 * Subclassing TypeToken keeps the ArrayList<Track> type argument available at runtime for Gson.
 */
final class RestoreTracksType extends TypeToken<ArrayList<Track>> {
    final Start activity;

    RestoreTracksType(Start activity) {
        this.activity = activity;
    }
}
