package hr.torbevan;

import com.google.gson.reflect.TypeToken;

import hr.torbevan.models.Genre;

import java.util.ArrayList;

/**
 * Subclassing TypeToken keeps the ArrayList<Genre> type argument available at runtime for Gson.
 */
final class SaveGenresType extends TypeToken<ArrayList<Genre>> {
    final Start activity;

    SaveGenresType(Start activity) {
        this.activity = activity;
    }
}
