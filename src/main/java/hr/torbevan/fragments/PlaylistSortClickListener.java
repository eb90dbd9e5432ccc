/*
 * Records the chosen playlist sort order when a sort row is clicked: the row position becomes
 * AppState.playlistSortLevel and is also saved under prefsLevelPlaylist in the prefsSortPlaylist
 * preferences.
 */
package hr.torbevan.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import hr.torbevan.state.AppState;

final class PlaylistSortClickListener implements AdapterView.OnItemClickListener {
	final PlaylistFragment playlistFragment;
	
	PlaylistSortClickListener(PlaylistFragment fragment) {
		this.playlistFragment = fragment;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AppState.playlistSortLevel = position;
		final SharedPreferences sp = playlistFragment.getActivity().getSharedPreferences("prefsSortPlaylist", Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = sp.edit();
		edit.putInt("prefsLevelPlaylist", AppState.playlistSortLevel);
		// commit writes synchronously, so the value is stored before the handler returns.
		edit.commit();
	}
}
