/*
 * Filters the track list live as the search text changes. Each change stores the text in AppState,
 * reruns the library search, pushes the result to the adapter, saves the tracks and the search
 * string, rebinds the click listeners to the new list, and moves the playing marker to the track
 * whose id is saved in prefsPisme.
 */
package hr.torbevan.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SearchView;

import hr.torbevan.data.MusicLibrary;
import hr.torbevan.state.AppState;
import hr.torbevan.util.MusicUtils;

final class TrackSearchQueryListener implements SearchView.OnQueryTextListener {
	final TrackFragment trackFragment;
	
	TrackSearchQueryListener(TrackFragment fragment) {
		this.trackFragment = fragment;
	}

	@Override
	public final boolean onQueryTextChange(String newText) {
		// The query is kept in AppState so a later re-sort searches with the same text.
		AppState.searchQuery = newText;
		trackFragment.library = new MusicLibrary(trackFragment.getActivity());
        trackFragment.library.open();
        trackFragment.tracks = trackFragment.library.searchTracks(AppState.searchQuery);
        trackFragment.library.close();
		
		if(trackFragment.tracks != null && trackFragment.adapter != null)
            trackFragment.adapter.updateTracks(trackFragment.tracks);

        MusicUtils.saveTracks(trackFragment.getActivity());
		
    	final SharedPreferences searchPrefs = trackFragment.getActivity().getSharedPreferences("prefsSearch", Context.MODE_PRIVATE);
        final SharedPreferences.Editor searchEditor = searchPrefs.edit();
        searchEditor.putString("SearchString", AppState.searchQuery);
        searchEditor.commit();
		
		// The item listeners keep the list they were built with, so they are rebuilt here;
		// otherwise taps would index into the previous results.
		trackFragment.setClickListeners(trackFragment.tracks, TrackFragment.listView);
        
        final SharedPreferences sp = trackFragment.getActivity().getSharedPreferences("prefsPisme", Context.MODE_PRIVATE);
    	// Falls back to 0 when no id has been saved.
    	int id = sp.getInt("prefsPismaID", 0);

		// Move the playing marker to the saved track in the filtered list
		if (trackFragment.currentIndex >= 0 && trackFragment.currentIndex < trackFragment.tracks.size())
			trackFragment.tracks.get(trackFragment.currentIndex).setPlaying(false);
		// Reset to -1 so an index from the previous list is not reused when nothing matches.
		trackFragment.currentIndex = -1;
		
		// If several tracks share the saved id, the last one wins. If none matches, no track is
		// marked.
		for (int g = 0; g < trackFragment.tracks.size(); g++)
			if (id == trackFragment.tracks.get(g).getId())
				trackFragment.currentIndex = g;
		
		if (trackFragment.currentIndex >= 0 && trackFragment.currentIndex < trackFragment.tracks.size())
			trackFragment.tracks.get(trackFragment.currentIndex).setPlaying(true);
		
		// Redraws the rows so the changed playing marks become visible.
		TrackFragment.listView.invalidateViews();
		
		return true;
	}

	@Override
	public final boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit to the SearchView's default handling; filtering already
		// happens on every change.
		return false;
	}
}
