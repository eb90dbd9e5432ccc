/*
 * Opens the track menu on a long press, handing TrackAdapter.showTrackMenu the pressed track, its
 * view, the whole list and the fragment's adapter.
 */
package hr.torbevan.fragments;

import android.view.View;
import android.widget.AdapterView;

import hr.torbevan.adapter.TrackAdapter;
import hr.torbevan.models.Track;

import java.util.ArrayList;

final class TrackItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final TrackFragment trackFragment;
	private final ArrayList<Track> tracks;
	
	TrackItemLongClickListener(TrackFragment fragment, ArrayList<Track> list) {
		this.trackFragment = fragment;
		this.tracks = list;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes tracks, so the list given to the constructor must be the one the list
		// view shows.
		TrackAdapter.showTrackMenu(trackFragment.getActivity(), tracks.get(position), view,tracks, trackFragment.adapter);
		// Returning true consumes the long press.
		return true;
	}
}
