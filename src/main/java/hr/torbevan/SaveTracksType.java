package hr.torbevan;

import com.google.gson.reflect.TypeToken;

import hr.torbevan.models.Track;

import java.util.ArrayList;

/**
 * Subclassing TypeToken keeps the ArrayList<Track> type argument available at runtime for Gson.
 */
final class SaveTracksType extends TypeToken<ArrayList<Track>> {
    final Start activity;

    SaveTracksType(Start activity) {
        this.activity = activity;
    }
}
