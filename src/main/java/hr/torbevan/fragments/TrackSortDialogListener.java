/*
 * Applies the track sort dialog. The checkbox sets the descending flag in AppState and in
 * prefsSortSongs. The tracks are then reloaded with the current search query, passed to the
 * adapter and saved. The click listeners are rebuilt for the new list, and the playing marker is
 * moved to the track whose id is saved in prefsPisme.
 */
package hr.torbevan.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import hr.torbevan.data.MusicLibrary;
import hr.torbevan.state.AppState;
import hr.torbevan.util.MusicUtils;

final class TrackSortDialogListener implements DialogInterface.OnClickListener {
	final TrackFragment trackFragment;
	
	TrackSortDialogListener(TrackFragment fragment) {
		this.trackFragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Both branches write the same key; only the stored value differs, true when the box is
		// checked.
		if (trackFragment.keepCheckbox.isChecked()) {
			AppState.sortDescending = true;
			final SharedPreferences sp = trackFragment.getActivity().getSharedPreferences("prefsSortSongs", Context.MODE_PRIVATE);
	    	final SharedPreferences.Editor edit = sp.edit();
	    	edit.putBoolean("prefsSongReverse", AppState.sortDescending);
	    	edit.commit();
		} else {
			AppState.sortDescending = false;
			final SharedPreferences sp = trackFragment.getActivity().getSharedPreferences("prefsSortSongs", Context.MODE_PRIVATE);
	    	final SharedPreferences.Editor edit = sp.edit();
	    	edit.putBoolean("prefsSongReverse", AppState.sortDescending);
	    	edit.commit();
		}
		
		// Reloading through searchTracks with the stored query keeps an active search filter in
		// place after the re-sort.
		trackFragment.library = new MusicLibrary(trackFragment.getActivity());
        trackFragment.library.open();
        trackFragment.tracks = trackFragment.library.searchTracks(AppState.searchQuery);
        trackFragment.library.close();

        if (trackFragment.tracks != null && trackFragment.adapter != null)
            trackFragment.adapter.updateTracks(trackFragment.tracks);

        // The first redraw shows the new order; the second, at the end, shows the moved playing
        // mark.
        TrackFragment.listView.invalidateViews();

        MusicUtils.saveTracks(trackFragment.getActivity());
        
        // The listeners are rebuilt so taps and long presses index into the re-sorted list rather
        // than the old one.
        trackFragment.setClickListeners(trackFragment.tracks, TrackFragment.listView);

        final SharedPreferences sp = trackFragment.getActivity().getSharedPreferences("prefsPisme", Context.MODE_PRIVATE);
        // Falls back to 0 when no id has been saved.
        int id = sp.getInt("prefsPismaID", 0);

        // Move the playing marker to the saved track in the re-sorted list
        if (trackFragment.currentIndex >= 0 && trackFragment.currentIndex < trackFragment.tracks.size())
        	trackFragment.tracks.get(trackFragment.currentIndex).setPlaying(false);
		
			// currentIndex is not reset before this loop, so when no track has the saved id the
			// previous index is kept. Example: old index 3 with the id absent from the new list:
			// row 3 is unmarked above, then marked again below.
			for (int g = 0; g < trackFragment.tracks.size(); g++)
				if (id == trackFragment.tracks.get(g).getId())
					trackFragment.currentIndex = g;
		
			if (trackFragment.currentIndex >= 0 && trackFragment.currentIndex < trackFragment.tracks.size())
				trackFragment.tracks.get(trackFragment.currentIndex).setPlaying(true);
		
			TrackFragment.listView.invalidateViews();
	}
}
