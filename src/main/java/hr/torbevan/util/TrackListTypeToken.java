/*
 * Gson type token that carries the generic type ArrayList<Track>, for reading JSON track lists.
 */
package hr.torbevan.util;

import com.google.gson.reflect.TypeToken;

import hr.torbevan.models.Track;

import java.util.ArrayList;

public final class TrackListTypeToken extends TypeToken<ArrayList<Track>> {
}
