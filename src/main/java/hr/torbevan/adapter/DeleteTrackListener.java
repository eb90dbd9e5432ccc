/*
 * Confirm button handler for deleting one track: it asks MusicUtils to delete the file and, only
 * on success, shows a toast, drops the track from the shown list, refreshes the adapter, raises
 * the reload flag and saves the track list.
 */
package hr.torbevan.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import hr.torbevan.R;
import hr.torbevan.models.Track;
import hr.torbevan.state.AppState;
import hr.torbevan.util.MusicUtils;

import java.util.ArrayList;

final class DeleteTrackListener implements DialogInterface.OnClickListener {
	private final Context context;
	private final Track track;
	final DeleteConfirmRunnable owner;
	/**
	 * Raw list; remove(track) drops the first element equal to the track.
	 */
	private final ArrayList tracks;
	private final ArrayAdapter adapter;

	DeleteTrackListener(DeleteConfirmRunnable owner, Context context, Track track, ArrayList tracks, ArrayAdapter adapter) {
		this.owner = owner;
		this.context = context;
		this.track = track;
		this.tracks = tracks;
		this.adapter = adapter;
	}

	@Override
	public final void onClick(@SuppressWarnings({ "unused" }) DialogInterface dialog, @SuppressWarnings({ "unused" }) int which) {
		// On false nothing is shown and the list stays unchanged.
		boolean deleted = MusicUtils.deleteTrack(context, track);
		
		if (deleted) {
			// For example a title Song gives "Song " followed by the file_deleted_result_msg
			// string.
			String toastMsg = track.getTitle() + " " + context.getResources().getString(R.string.file_deleted_result_msg);
			
			/** Show success toast. */
			Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
			
			/** Remove track from the list and refresh the adapter. */
			tracks.remove(track);
			adapter.notifyDataSetChanged();
			
			AppState.reloadTracks = true;
			// reloadTracks is set before the tracks are saved.
			MusicUtils.saveTracks(context);
		}
	}
}
