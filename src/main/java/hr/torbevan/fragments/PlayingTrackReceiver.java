/*
 * Moves the playing flag in TrackFragment's list to the track whose id arrives in the broadcast,
 * then redraws the shared list view.
 */
package hr.torbevan.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hr.torbevan.state.AppState;

public class PlayingTrackReceiver extends BroadcastReceiver {
	final TrackFragment fragment;

	public PlayingTrackReceiver(TrackFragment fragment) {
		super();
		this.fragment = fragment;
	}

	public void onReceive(Context context, Intent intent) {
		// Expects fragment.tracks to be non-null. With an empty list, a null intent or an
		// out-of-range index, only a redraw happens.
		if ((intent != null) && (fragment.tracks.size() > 0)) {
			if (fragment.currentIndex < fragment.tracks.size()) {
				if (fragment.currentIndex >= 0) {
					fragment.tracks.get(fragment.currentIndex).setPlaying(false);
				}
				// A missing extra reads as 0, and the last matching index wins. With no match,
				// currentIndex stays the same, so the old track is flagged again.
				fragment.playingTrackId = intent.getIntExtra(AppState.EXTRA_TRACK_ID, 0);
				for (int i = 0; i < fragment.tracks.size(); i++) {
					if (fragment.playingTrackId == fragment.tracks.get(i).getId()) {
						fragment.currentIndex = i;
					}
				}
				if (fragment.currentIndex >= 0) {
					fragment.tracks.get(fragment.currentIndex).setPlaying(true);
				}
				fragment.listView.invalidateViews();
				return;
			} else {
				fragment.listView.invalidateViews();
				return;
			}
		} else {
			fragment.listView.invalidateViews();
		}
	}
}
