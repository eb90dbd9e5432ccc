package hr.torbevan;

import com.google.gson.reflect.TypeToken;

import hr.torbevan.models.Folder;

import java.util.ArrayList;

/**
 * Subclassing TypeToken keeps the ArrayList<Folder> type argument available at runtime for Gson.
 */
final class SaveFoldersType extends TypeToken<ArrayList<Folder>> {
    final Start activity;

    SaveFoldersType(Start activity) {
        this.activity = activity;
    }
}
