/*
 * Saves the chosen track sort column when a sort row is clicked: the position goes into
 * AppState.sortColumn and, together with the current descending flag, into prefsSortSongs.
 */
package hr.torbevan.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import hr.torbevan.state.AppState;

final class TrackSortClickListener implements AdapterView.OnItemClickListener {
	final TrackFragment trackFragment;
	
	TrackSortClickListener(TrackFragment fragment) {
		this.trackFragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AppState.sortColumn = position;
		final SharedPreferences sp = trackFragment.getActivity().getSharedPreferences("prefsSortSongs", Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = sp.edit();
		edit.putInt("prefsLevelSong", AppState.sortColumn);
		// The direction flag is written as well, so both keys in prefsSortSongs are updated by the
		// same commit.
		edit.putBoolean("prefsSongReverse", AppState.sortDescending);
		edit.commit();
	}
}
