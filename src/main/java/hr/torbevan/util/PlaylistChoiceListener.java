/*
 * Handles a row chosen in the picker built by MusicUtils.showPlaylistPicker. There, list maps each
 * row to a playlist id and 0 marks the new-playlist row. The picker is dismissed first. The
 * new-playlist row then opens the name dialog, and any other row adds the tracks to the chosen
 * playlist.
 */
package hr.torbevan.util;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import hr.torbevan.R;
import hr.torbevan.models.Track;

import java.util.ArrayList;

final class PlaylistChoiceListener implements DialogInterface.OnClickListener {
	
	private final ArrayList<Integer> list;
	private final boolean singleTrack;
	private final Context context;
	private final ArrayList<Track> newTracks;
	private final Track track;
	
	PlaylistChoiceListener(ArrayList<Integer> list, boolean singleTrack, Context context, ArrayList<Track> newTracks, Track track) {
		this.list = list;
		this.singleTrack = singleTrack;
		this.context = context;
		this.newTracks = newTracks;
		this.track = track;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		Integer clicked = list.get(which);
		// The boxed id is unboxed for the comparison with 0, the marker of the first row.
		if(clicked == 0) {
			if(!singleTrack) {
				// -1 means no single track; the batch travels in newTracks with addTracks set to
				// true.
				MusicUtils.showNewPlaylistDialog(context, -1, null, true, newTracks, true);
			} else {
				// A single track passes its own id, and addTracks false.
				MusicUtils.showNewPlaylistDialog(context, track.getId(), null, true, newTracks, false);
			}
		} else {
			if(!singleTrack) {
				// With singleTrack false, every track in newTracks is added silently, followed by a
				// single toast.
				for(int i = 0; i < newTracks.size(); i++) {
					if(clicked != null) {
						MusicUtils.addTrackToPlaylist(context.getContentResolver(), newTracks.get(i).getId(), clicked.intValue(), context, true);
					}
				}
				Toast.makeText(context, context.getResources().getString(R.string.added_to_playlist), Toast.LENGTH_SHORT).show();
			} else {
				if(clicked != null) {
					// With singleTrack true, only track is added, and duplicate or added toasts are
					// shown per call.
					MusicUtils.addTrackToPlaylist(context.getContentResolver(), track.getId(), clicked.intValue(), context, false);
				}
			}
		}
	}
}
