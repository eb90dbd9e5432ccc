/*
 * Handles a long press on a playlist row: it opens a fresh music library, loads the pressed
 * playlist's tracks into the fragment's selectedTracks, passes them to
 * MusicUtils.showPlaylistPopup and then closes the library.
 */
package hr.torbevan.fragments;

import android.view.View;
import android.widget.AdapterView;

import hr.torbevan.data.MusicLibrary;
import hr.torbevan.state.AppState;
import hr.torbevan.util.MusicUtils;

final class PlaylistLongClickListener implements AdapterView.OnItemLongClickListener {
	final PlaylistFragment playlistFragment;
	
	PlaylistLongClickListener(PlaylistFragment fragment) {
		this.playlistFragment = fragment;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		playlistFragment.database = new MusicLibrary(playlistFragment.getActivity().getApplicationContext());
		// position indexes the fragment's playlists list, so that list must match the rows the
		// list view shows.
		final int playlistId = playlistFragment.playlists.get(position).getId();
        playlistFragment.database.open();
        playlistFragment.selectedTracks = playlistFragment.database.getPlaylistTracks(playlistId);
		MusicUtils.showPlaylistPopup(playlistFragment.getActivity(), view, position, playlistFragment.selectedTracks, playlistId, AppState.TYPE_PLAYLIST);
		playlistFragment.database.close();
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
}
