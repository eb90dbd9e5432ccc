/*
 * When a sort dialog button is pressed, reloads the playlists with the sort level held in
 * AppState, hands them to the fragment's adapter and redraws the shared list view.
 */
package hr.torbevan.fragments;

import android.content.DialogInterface;

import hr.torbevan.data.PlaylistQuery;
import hr.torbevan.state.AppState;

final class PlaylistSortDialogListener implements DialogInterface.OnClickListener {
	final PlaylistFragment playlistFragment;
	
	PlaylistSortDialogListener(PlaylistFragment fragment) {
		this.playlistFragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is never checked, so every dialog button leads to the same reload.
		final PlaylistQuery query = new PlaylistQuery(playlistFragment.getActivity());
        playlistFragment.playlists = query.getPlaylists(AppState.playlistSortLevel);
        query.close();
        
        // The adapter update is skipped when the query returns null or no adapter exists yet, but
        // the list is still redrawn.
        if (playlistFragment.playlists != null && playlistFragment.adapter != null)
            playlistFragment.adapter.updatePlaylists(playlistFragment.playlists);
        
        PlaylistFragment.listView.invalidateViews();
	}
}
