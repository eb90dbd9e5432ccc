package hr.torbevan.listeners;

import hr.torbevan.models.Playlist;
import hr.torbevan.models.Track;

import java.util.ArrayList;

/**
 * Notifications about a playlist added or removed, and tracks added by playlist id.
 */
public interface PlaylistCallback {
	void onPlaylistRemoved(Playlist playlist, int position);

	void onPlaylistAdded(Playlist playlist);

	void onTracksAdded(ArrayList<Track> tracks, long playlistID);
}
