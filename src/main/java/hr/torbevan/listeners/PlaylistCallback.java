package hr.torbevan.listeners;

import hr.torbevan.models.Playlist;
import hr.torbevan.models.Track;

import java.util.ArrayList;

/**
 * Notifications about playlist selection, position changes and tracks added by playlist id.
 */
public interface PlaylistCallback {
	void onPlaylistPositionChanged(Playlist playlist, int position);

	void onPlaylistSelected(Playlist playlist);

	void onTracksAdded(ArrayList<Track> tracks, long playlistID);
}
